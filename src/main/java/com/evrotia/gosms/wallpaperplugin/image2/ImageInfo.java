/*
 * Holds one image's URLs, name, id and type as plain mutable fields. ImageLoadThread compares the
 * name with the url to decide between the network and a packaged resource. The url also serves as
 * the cache key and the download source.
 */
package com.evrotia.gosms.wallpaperplugin.image2;

public class ImageInfo  {

	private String thumbnailUrl;
	private String url;
	private String name;
	private int id;
	private String type;

	public void setId(int id) {
		this.id = id;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(final String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(final String url)
	{
		this.url = url;
	}

	public String getName()
	{
		return name;
	}
	public void setName(final String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}
	public void setType(final String type)
	{
		this.type = type;
	}
}
