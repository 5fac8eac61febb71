/*
 * Groups one person's feed posts, member details and albums. Every field starts non-null, but the
 * public fields and the setters can replace them with null.
 */
package com.allebex.xiuren.models;

import java.util.ArrayList;

public class HomeInfo {
	// 个人的动态信息
	public ArrayList<Mblog> mblogs = new ArrayList<Mblog>();
	// 个人信息
	public Member mMember = new Member();
	// 个人的相册信息
	public ArrayList<Album> mAlbums = new ArrayList<Album>();

	public ArrayList<Mblog> getMblogs() {
		return mblogs;
	}

	public void setMblogs(ArrayList<Mblog> mblogs) {
		this.mblogs = mblogs;
	}

	public Member getmMember() {
		return mMember;
	}

	public void setmMember(Member mMember) {
		this.mMember = mMember;
	}

	public ArrayList<Album> getmAlbums() {
		return mAlbums;
	}

	public void setmAlbums(ArrayList<Album> mAlbums) {
		this.mAlbums = mAlbums;
	}

}
