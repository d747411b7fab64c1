/*
 * Fixed label arrays for the app's menus, grouped by menu, kept as literal strings rather than
 * string resources.
 */
package com.talrozo.singcarsfb;

public class menu {

	static String menuTitle[] = {"회사정보","나의정보","카메라설정","메모리정리","사진임시파일정리"};
	static String menuTitle2[] = {"회사정보","나의정보","GDrive_Root설정","GDrive_Fin"};

	static String menuHelp[] = {"도움말_메뉴얼"};

	static String menuTalrozo[] = {"PSPS쇼핑몰","색상조견표","홈페이지"};
	
	static String menuMember[] = {"차번호순","차량명순","이름순"};
	
	static String menuAlbum[] = {"사진작업","공정상태변경"};
	static String menuAlbum2[] = {"고객앨범","서버사진보기","공정상태변경","사진 GDRrive"};

}
