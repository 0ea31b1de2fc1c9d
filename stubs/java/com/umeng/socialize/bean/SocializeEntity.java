package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's social SDK: the shared entity handed to a share's listener.
 */
public class SocializeEntity {
	public final String content;

	public SocializeEntity(String content) {
		this.content = content;
	}
}
