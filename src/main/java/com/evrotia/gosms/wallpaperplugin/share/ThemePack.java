/*
 * Plain data holder for one theme pack: its downloaded bytes, thumbnail and preview bytes, name,
 * relative path, description, author, source address, tags, a decoded thumbnail, and for each
 * wizard page the config bytes and image paths. Each field is private and reached through a getter
 * and setter that store or return the reference exactly as given, with no checks or copies. Arrays
 * and the Bitmap are therefore shared with the caller, and every field stays null until its setter
 * is called.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.graphics.Bitmap;

/**
 * 主题包数据结构
 */
public class ThemePack {

    /**
     * 下载主题包文件流
     */
    private byte[] data;

    /**
     * 主题包缩略图片
     */
    private byte[] thumbBytes;

    /**
     * 预览图片初始数据
     */
    private byte[] previewBytes;

    /**
     * 主题包名称
     */
    private String name;

    /**
     * 主题包相对路径
     */
    private String path;

    /**
     * 主题包说明
     */
    private String description;

    /**
     * 主题包作者
     */
    private String author;

    /**
     * 主题包下载源
     */
    private String sourceUrl;

    /**
     * 主题包缩略图
     */
    private Bitmap thumbnail;

    /**
     * 主题包TAG信息
     */
    private String[] tags;

    /**
     * Wizard pages: 0 conversation list (message), 1 compose (conv), 2 popup. The bytes are the
     * page configs from the SMS host app, the paths its images, previewPaths one preview per page.
     */
    private byte[] messageBytes;
    /**
     * Message page images, one per orientation, like the separate port and land files
     * ThemeFileUtil.imagePath gives for type 0.
     */
    private String messagePortPath;
    private String messageLandPath;
    private byte[] convBytes;
    /**
     * Conversation page images, split by orientation in the same way.
     */
    private String convPortPath;
    private String convLandPath;
    private byte[] popupBytes;
    /**
     * Popup has a single image path with no orientation split, as with ThemeFileUtil.imagePath
     * type 2.
     */
    private String popupPath;
    /**
     * Nothing ties this array's length to the three pages, so readers should allow for null or a
     * shorter array.
     */
    private String[] previewPaths;

    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show up through getData.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getThumbBytes() {
        return thumbBytes;
    }

    public void setThumbBytes(byte[] thumbBytes) {
        this.thumbBytes = thumbBytes;
    }

    public byte[] getPreviewBytes() {
        return previewBytes;
    }

    public void setPreviewBytes(byte[] previewBytes) {
        this.previewBytes = previewBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    /**
     * The Bitmap is shared, so recycling it elsewhere leaves this pack holding an unusable bitmap.
     */
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String[] getTags() {
        return tags;
    }

    /**
     * Stores the array as given, null included.
     */
    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public byte[] getMessageBytes() {
        return messageBytes;
    }

    public void setMessageBytes(byte[] messageBytes) {
        this.messageBytes = messageBytes;
    }

    public String getMessagePortPath() {
        return messagePortPath;
    }

    public void setMessagePortPath(String messagePortPath) {
        this.messagePortPath = messagePortPath;
    }

    public String getMessageLandPath() {
        return messageLandPath;
    }

    public void setMessageLandPath(String messageLandPath) {
        this.messageLandPath = messageLandPath;
    }

    public byte[] getConvBytes() {
        return convBytes;
    }

    public void setConvBytes(byte[] convBytes) {
        this.convBytes = convBytes;
    }

    public String getConvPortPath() {
        return convPortPath;
    }

    public void setConvPortPath(String convPortPath) {
        this.convPortPath = convPortPath;
    }

    public String getConvLandPath() {
        return convLandPath;
    }

    public void setConvLandPath(String convLandPath) {
        this.convLandPath = convLandPath;
    }

    public byte[] getPopupBytes() {
        return popupBytes;
    }

    public void setPopupBytes(byte[] popupBytes) {
        this.popupBytes = popupBytes;
    }

    public String getPopupPath() {
        return popupPath;
    }

    public void setPopupPath(String popupPath) {
        this.popupPath = popupPath;
    }

    public String[] getPreviewPaths() {
        return previewPaths;
    }

    /**
     * Stored without copying, like every other setter here.
     */
    public void setPreviewPaths(String[] previewPaths) {
        this.previewPaths = previewPaths;
    }
}
