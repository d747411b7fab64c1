/*
 * Plain value holder for one group record with manager, email, timestamp and count fields: eleven
 * String fields with getters and setters, an empty constructor and a full one. The counts and the
 * timestamp are kept as text, not numbers.
 */
package com.talrozo.singcarsfb;

public class DataGroupMgr {
	private String gr_cd;
	private String hp;
	private String gr_name;
	private String dae;
	private String email;
	private String passwd;
	private String timestamp;
	/**
	 * cnt, overcnt, overcnt2 and overcnt3 are Strings, so callers must parse them before any
	 * arithmetic. Compared as text, 10 sorts before 9.
	 */
	private String cnt;
	private String overcnt;
	private String overcnt2;
	private String overcnt3;


	/**
	 * Leaves every field null.
	 */
	public DataGroupMgr() {}

	/**
	 * Argument order differs from field order: gr_name comes second and hp third. All eleven are
	 * Strings, so passing hp second still compiles and swaps the two values.
	 */
	public DataGroupMgr( String gr_cd,String gr_name,String hp, String dae, String email, String passwd,
					 String timestamp, String cnt, String overcnt,String overcnt2,String overcnt3) {

		this.gr_cd = gr_cd;
		this.hp = hp;
		this.gr_name = gr_name;
		this.dae = dae;
		this.email = email;
		this.passwd = passwd;
		this.timestamp = timestamp;

		this.cnt = cnt;
		this.overcnt = overcnt;
		this.overcnt2 = overcnt2;
		this.overcnt3 = overcnt3;

	}
	public String getOvercnt3() {
		return overcnt3;
	}
	public void setOvercnt3(String overcnt3) {
		this.overcnt3 = overcnt3;
	}
	public String getOvercnt2() {
		return overcnt2;
	}
	public void setOvercnt2(String overcnt2) {
		this.overcnt2 = overcnt2;
	}

	public String getGr_cd() {
		return gr_cd;
	}

	public void setGr_cd(String gr_cd) {
		this.gr_cd = gr_cd;
	}

	public String getGr_name() {
		return gr_name;
	}

	public void setGr_name(String gr_name) {
		this.gr_name = gr_name;
	}

	public String getHp() {
			return hp;
	}

	public void setHp(String hp) {
			this.hp = hp;
	}



	public String getDae() {
		return dae;
	}

	public void setDae(String dae) {
		this.dae = dae;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getOvercnt() {
		return overcnt;
	}

	public void setOvercnt(String overcnt) {
		this.overcnt = overcnt;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}


}
