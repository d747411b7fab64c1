/*
 * Plain value holder for one group record: eleven String fields, each with a getter and setter,
 * plus an empty constructor and one that sets them all. Nothing is checked or derived; every value
 * is stored as given.
 */
package com.talrozo.singcarsfb;

public class DataGroup {
	private String gr_cd;
	private String hp;
	private String gr_name;
	private String dae;
	private String etc;
	private String tel;//번호
	private String addr1;
	private String passwd;
	private String ryurimpw;
	private String driveid;
	private String ver;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public DataGroup() {}

	/**
	 * Parameters follow the field declaration order, from gr_cd to ver. All eleven are Strings, so
	 * a swapped argument compiles without error and lands in the wrong field.
	 */
	public  DataGroup(String gr_cd, String hp, String gr_name, String dae, String etc, String tel,
					  String addr1,String passwd,String ryurimpw,String driveid,String ver) {

		this.gr_cd = gr_cd;
		this.hp = hp;
		this.gr_name = gr_name;
		this.dae = dae;
		this.etc = etc;
		this.tel = tel;
		this.addr1 = addr1;
		this.passwd = passwd;
		this.ryurimpw = ryurimpw;
		this.driveid = driveid;

		this.ver = ver;

	}
	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}


	public String getDriveid() {
		return driveid;
	}


	public void setDriveid(String driveid) {
		this.driveid = driveid;
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public String getAddr1() {
		return addr1;
	}


	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}


	public String getPasswd() {
		return passwd;
	}


	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}


	public String getRyurimpw() {
		return ryurimpw;
	}


	public void setRyurimpw(String ryurimpw) {
		this.ryurimpw = ryurimpw;
	}


	public String getEtc() {
		return etc;
	}


	public void setEtc(String etc) {
		this.etc = etc;
	}


	public String getGr_cd() {
		return gr_cd;
	}


	public void setGr_cd(String gr_cd) {
		this.gr_cd = gr_cd;
	}


	public String getHp() {
		return hp;
	}


	public void setHp(String hp) {
		this.hp = hp;
	}


	public String getGr_name() {
		return gr_name;
	}


	public void setGr_name(String gr_name) {
		this.gr_name = gr_name;
	}


	public String getDae() {
		return dae;
	}


	public void setDae(String dae) {
		this.dae = dae;
	}


}
