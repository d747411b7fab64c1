package com.talrozo.singcarsfb;

/**
 * One photo of a car: title holds the work id, desc the description, image the file name and
 * upload the storage address ("0" while only on the phone).
 */
public class DataNativeG {
	private String title;
	private String desc;
	private String image;
	private String upload;

	/**
	 * Arguments follow field order. title is the work id, and upload stays "0" until the photo is
	 * stored online.
	 */
	public DataNativeG(String title, String desc, String image, String upload) {
		this.title = title;
		this.desc = desc;
		this.image = image;
		this.upload = upload;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getUpload() {
		return upload;
	}
}
