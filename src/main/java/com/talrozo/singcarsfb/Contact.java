package com.talrozo.singcarsfb;

/**
 * One phone-book entry shown by ContactListActivity: contact id (for its photo), number, name and
 * the registered user id it matched.
 */
public class Contact {
	/**
	 * photoid holds the contact id the class comment names, and is 0 until set. userid stays null
	 * until a match is set.
	 */
	private long photoid;
	private String phonenum;
	private String name;
	private String userid;

	public long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
