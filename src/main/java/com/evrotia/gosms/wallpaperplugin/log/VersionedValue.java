package com.evrotia.gosms.wallpaperplugin.log;

public class VersionedValue {
	/**
	 * 构造函数
	 * @param value Object
	 * @param version int
	 */
	public VersionedValue(Object value, int version) {
		this.value = value;
		this.version = version;
	}

	public Object value;
	public int version;

}
