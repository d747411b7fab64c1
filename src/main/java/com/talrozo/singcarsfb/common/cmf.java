/*
 * Application subclass holding an in-memory Wi-Fi string and user code, plus helpers that append,
 * overwrite, rename and read text files. Two storage roots are used: FileSave_add, FileSave_old
 * and FileRead_old work under the raw external storage root, while the Context-taking helpers go
 * through getAbsoluteFile or getAbsolutePath, which pick the app's external files folder when
 * mounted and internal files otherwise. Saved lines end in CRLF and reads join lines with a
 * newline and trim, so one saved line reads back as the same text. FileSaveEn1_ and FileRead1En_
 * pair up through AES.encrypt and AES.decrypt.
 */
package com.talrozo.singcarsfb.common;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.talrozo.singcarsfb.DLog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Extending Application gives the instance its own Context, which FileAdd needs for
 * openFileOutput.
 */
public class cmf extends Application {

    String WIFI = "";
    public String usercode = "";
    
	public String getWIFI() {
		return WIFI;
	}

	public void setWIFI(String wifi) {
		this.WIFI = wifi;
	}
	
	/**
	 * Busy-waits tmpmi milliseconds on the clock, keeping the calling thread occupied.
	 */
	public static void jdelay(int tmpmi) {
		long mCurrent = 0;
		long mTime = System.currentTimeMillis();
		while((mCurrent-mTime)<tmpmi){
			mCurrent=System.currentTimeMillis();
		}

	}		

    /**
     * Appends txt plus CRLF as one line to external-root/path/fileName, creating the file when
     * absent; writes nothing if storage is not mounted.
     */
    public void FileSave_add(String path, String fileName, String txt) {
        try {
             if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                   return;
             } 
            // 폴더 생성
            File m_dirCreate = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
            // mkdir makes only the last folder, so every parent in path must already exist.
            if(!m_dirCreate.exists()) {
                   m_dirCreate.mkdir();
             } 
            String rpath = Environment.getExternalStorageDirectory() + "/"+path + "/" + fileName;
             File m_fileCreate = new File(rpath);
             // Both branches write the same line; in the new-file branch failures produce no
             // output.
             if(m_fileCreate.exists()) {
             	try {
                  // true if you want to append to the data
                    FileOutputStream fileOutput = new FileOutputStream(m_fileCreate,true);
                    OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput);
                    // Text is encoded with the platform default charset.
                    outputWriter.append(txt + "\r\n");
                    outputWriter.flush();
                    outputWriter.close();
                    fileOutput.close();
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
             } else {
                   try {
                   m_fileCreate.createNewFile();
                   FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                   OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutput);
                   outputWriter.append(txt + "\r\n");
                   outputWriter.flush();
                outputWriter.close();
                 fileOutput.close();
                   } catch (Exception e) {

                   }
             }
        } catch (Exception e) {
       	 e.printStackTrace();
        }
   }
    /**
     * Same append as FileSave_add, but under the folder getAbsolutePath picks and without creating
     * it, so path must already exist there.
     */
    public void FileSave_add_(String path, String fileName, String txt, Context context) {
        try {
            String rpath = getAbsolutePath(path+"/"+fileName,context);
             File m_fileCreate = new File(rpath);
             if(m_fileCreate.exists()) {
             	try {
                  // true if you want to append to the data
                    FileOutputStream fileOutput = new FileOutputStream(m_fileCreate,true);
                    OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput);
                    outputWriter.append(txt + "\r\n");
                    outputWriter.flush();
                    outputWriter.close();
                    fileOutput.close();
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
             } else {
                   try {
                   m_fileCreate.createNewFile();
                   FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                   OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutput);
                   outputWriter.append(txt + "\r\n");
                   outputWriter.flush();
                outputWriter.close();
                 fileOutput.close();
                   } catch (Exception e) {

                   }
             }
        } catch (Exception e) {
       	 e.printStackTrace();
        }
   }

  /**
   * Replaces the file's contents with txt plus CRLF, since the stream opens without append; folder
   * and mount handling match FileSave_add.
   */
  public void FileSave_old(String path, String fileName, String txt) {
         try {
           if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                  return;
            } 
            
            // 폴더 생성
            File m_dirCreate = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
              if(!m_dirCreate.exists()) {
                  m_dirCreate.mkdir();
            } 
            String rpath = Environment.getExternalStorageDirectory() + "/"+path + "/" + fileName;
                File m_fileCreate = new File(rpath);
                
                if(m_fileCreate.exists()) {
                      
                	try {
                       FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                       OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput); 
                               outputWriter.append(txt + "\r\n");
                       outputWriter.flush();
                       outputWriter.close();
                       fileOutput.close();                
                	} catch (Exception e) {
                		e.printStackTrace();
                	}
                } else {
                      try {
                              m_fileCreate.createNewFile(); 
                              FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                              OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput); 
                                       outputWriter.append(txt + "\r\n");
                    outputWriter.flush();
                            outputWriter.close();
                            fileOutput.close();         
                } catch (Exception e) {
                	
                }
            }
       } catch (Exception e) {
    	   e.printStackTrace();
       }
    }

    
    /**
     * Writes to an app-private internal file whatever external storage holds; the mount check only
     * decides whether anything is written.
     */
    public void FileAdd(String path, String name) {
   		try {
   			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
   				try {
   					// openFileOutput accepts a bare file name with no separator; MODE_APPEND keeps
   					// earlier records.
   					FileOutputStream fileOutput = openFileOutput(path, MODE_APPEND);
   					DataOutputStream dos = new DataOutputStream(fileOutput);
   					// writeUTF puts a two-byte length before modified UTF-8, so the file holds
   					// binary records for DataInputStream.readUTF, not text lines.
   					dos.writeUTF(name);
   					dos.flush();
   					dos.close();
   				} catch (Exception e) {
   					e.printStackTrace();
   				}
   			}
   		} catch (Exception e) {
   			e.printStackTrace();
   		}
    }

    
  /**
   * Returns the file's text, lines joined by newline and trimmed, or "" when storage is unmounted,
   * the folder is missing or the file is absent.
   */
  public String FileRead_old(String path, String fileName)
  {
	   String result = "";

       try {
           if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                         return "";

            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + path;

           File dirfile = new File(sdDir);
 
           // listFiles gives null for a missing folder; the NullPointerException lands in the
           // outer catch and result stays empty.
           File[] list = dirfile.listFiles();
           int js=0;
           // Exact, case-sensitive name match; with no match the file is never opened.
           for (int i = 0; i < list.length; i++) {
               String tdir = list[i].getName();
               if(fileName.equals(tdir))
               {
                   js=1;

               }
           }

           if(js==1) {
               try {

               InputStream in3 = new FileInputStream(sdDir+"/" + fileName);
               if (in3 != null) {
                       InputStreamReader tmp=new InputStreamReader(in3);
                       BufferedReader reader=new BufferedReader(tmp);
                       String str;
                       StringBuffer buf=new StringBuffer();
                       try {
                       while ((str = reader.readLine()) != null) {
                         // readLine drops CR and LF, so CRLF lines come back with bare newlines,
                         // and trim then removes the last one and edge whitespace.
                         buf.append(str + "\n" );
                       }
                       } catch (IOException e) {
                    	   e.printStackTrace();
                       }

                       try {
                       in3.close();
                           result = buf.toString().trim();
                       } catch (IOException e) { 
                    	   e.printStackTrace();
                       }

                     }
               } catch (FileNotFoundException e) {
            	   e.printStackTrace();
               }
           }

         } catch (Exception e)
         {        	 
        	 e.printStackTrace();
         }
       return result;
   }
    

   /**
    * getAbsolutePath makes the same mounted-or-internal choice, so files saved through one are
    * found through the other.
    */
   public File getAbsoluteFile(String path, Context context) {
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        return new File(context.getExternalFilesDir(null), path);
	    } else {
	        return new File(context.getFilesDir(), path);
	    } 
   }
 
   /**
    * Builds the same location as getAbsoluteFile as text, logging it when external storage is
    * used.
    */
   public String getAbsolutePath(String path, Context context) {
  	        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { 
  	        	DLog.d("msg888","dir : " + context.getExternalFilesDir(null)+"/"+path); 
  	            return context.getExternalFilesDir(null)+"/"+path; 
  	        } else { 
  	            return context.getFilesDir()+"/"+path; 
  	        } 
   }
   
   public void checkSDCard_File(String path, String fileName)  {
	  
    } 
   
   /**
    * Ensures the folder exists, then appends "_R" to fileName unless it already has an uppercase R
    * anywhere: "a.mp4" becomes "a.mp4_R", while "Rec.mp4" stays.
    */
   public void FileRename1_R(String path, String fileName, Context context) {
    	File file1 = getAbsoluteFile(path, context);
          
  	    DLog.d("msg888","dir : " + file1.toString());
  	    
           if(!file1.exists()) {
                   file1.mkdir();
            }
           
           File file2 = getAbsoluteFile(path+"/"+fileName, context);
           
           DLog.d("msg888","fileName : " + fileName.toString());
           
           if(!fileName.contains("R")) {
      		   File file3 = getAbsoluteFile(path+"/"+fileName+"_R", context);
                 file2.renameTo(file3);    
                 
                 DLog.d("msg888","file2 : " + file3.getAbsolutePath().toString());
                 
            }
          
           DLog.d("msg9","fileName : " + fileName);
   }

   // Splits off the 4-character extension and re-tags the base name with the given status letter
   public void FileRename1_SR(String path, String fileName, String status, Context context) {
    	File file1 = getAbsoluteFile(path, context);
           if(!file1.exists()) {
                   file1.mkdir();
            }
           
           File file2 = getAbsoluteFile(path+"/"+fileName, context);
           
           DLog.d("msg888","fileName : " + fileName.toString());
           
           // Names shorter than four characters throw StringIndexOutOfBoundsException here;
           // "ca_N.jpg" splits into "ca_N" and ".jpg".
           int length = fileName.length();
           int extStart = length - 4;
           String baseName = fileName.substring(0, extStart);
           String extension = fileName.substring(extStart, length);
           String strippedName = baseName.replaceAll("N", "");
           
           // For U every N in the base becomes U, so "ca_N.jpg" turns into "ca_U.jpg"; this runs
           // even when the name already holds U.
           if(status.equals("U")) {
        	     baseName = baseName.replaceAll("N", "U");
      		   File file3 = getAbsoluteFile(path+"/"+baseName+extension, context);
                 file2.renameTo(file3);    
                 DLog.d("msg888","file2 : " + file3.getAbsolutePath().toString());
                 return;
           }
           
           DLog.d("msg888","fileName1 : " + baseName.toString());
           DLog.d("msg888","fileName2 : " + extension.toString());
           
           // The check covers the whole name including the extension; if status S is absent,
           // "ca_N.jpg" loses its N and becomes "ca_S.jpg".
           if(!fileName.contains(status)) {
      		   File file3 = getAbsoluteFile(path+"/"+strippedName+status+extension, context);
                 file2.renameTo(file3);    
                 DLog.d("msg888","file2 : " + file3.getAbsolutePath().toString());
            }
          
           DLog.d("msg9","fileName : " + fileName);
   }
    
  /**
   * Overwrites the file in the folder getAbsoluteFile picks with txt plus CRLF, making the last
   * folder level first; no mount check is needed since that method falls back to internal storage.
   */
  public void FileSave1_(String path, String fileName, String txt, Context context) {
            // 폴더 생성
            File m_dirCreate = getAbsoluteFile(path,context);
              DLog.d("msg","dir : " + m_dirCreate.toString());
            if(!m_dirCreate.exists()) {

                   m_dirCreate.mkdir();
             } 
            
            File m_fileCreate = getAbsoluteFile(path+"/"+fileName,context);
             
            DLog.d("msg","txt : " + txt);
             if(m_fileCreate.exists()) {
             	try {
                    FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                    OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput);
                    outputWriter.append(txt + "\r\n");
                    outputWriter.flush();
                    outputWriter.close();
                    fileOutput.close();
                    
             	} catch (Exception e) {
             		e.printStackTrace();
             	}
             } else {
                   try {
                   m_fileCreate.createNewFile();
                   FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
                   OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutput);
                   outputWriter.append(txt + "\r\n");
                   outputWriter.flush();
                outputWriter.close();
                 fileOutput.close();
                   
                   } catch (Exception e) {
                	   
                   }
             }
   }
   
   
  
  /**
   * Stores the string AES.encrypt returns for txt; if encryption throws, an empty line replaces
   * the file's contents.
   */
  public void FileSaveEn1_(String path, String fileName, String txt, Context context) {
	   String encstr;
	   
	     try {
		    	 encstr = AES.encrypt(txt);
	     } catch(Exception e1) {
	    	 	e1.printStackTrace();
	    	 	encstr = "";
	     }
	   
	            // 폴더 생성
	            File m_dirCreate = getAbsoluteFile(path,context);
	              DLog.d("msg","dir : " + m_dirCreate.toString());
	            if(!m_dirCreate.exists()) {

	                   m_dirCreate.mkdir();
	             } 
	            
	            File m_fileCreate = getAbsoluteFile(path+"/"+fileName,context);
	             
	            DLog.d("msg","txt : " + encstr);
	             if(m_fileCreate.exists()) {
	             	try {
	                    FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
	                    OutputStreamWriter outputWriter=new OutputStreamWriter(fileOutput);
	                    outputWriter.append(encstr + "\r\n");
	                    outputWriter.flush();
	                    outputWriter.close();
	                    fileOutput.close();
	                    
	             	} catch (Exception e) {
	             		e.printStackTrace();
	             	}
	             } else {
	                   try {
	                 m_fileCreate.createNewFile();
	                 FileOutputStream fileOutput = new FileOutputStream(m_fileCreate);
	                 OutputStreamWriter outputWriter = new OutputStreamWriter(fileOutput);
	                 outputWriter.append(encstr + "\r\n");
	                 outputWriter.flush();
	                outputWriter.close();
	                 fileOutput.close();
	                   
	                   } catch (Exception e) {
	                	   
	                   }
	             }
	   }
   
   
   /**
    * Same read as FileRead_old but in the folder getAbsoluteFile picks, so no mount check is done.
    */
   public String FileRead1_(String path, String fileName, Context context)
   {
 	   String result = "";
       
       try {
    	   File sdDirs = getAbsoluteFile(path, context);
            
                  File[] list = sdDirs.listFiles();
                  int js=0;
                  for (int i = 0; i < list.length; i++) {
                      String tdir = list[i].getName();
                      if(fileName.equals(tdir))
                      {
                          js=1;

                      }
                  }

                  if(js==1) {
                      try {
                     	
                      // sdDirs becomes its path string here, naming the file the scan above
                      // matched.
                      InputStream in3 = new FileInputStream(sdDirs+"/" + fileName);
                    
                      if (in3 != null) {
                              InputStreamReader tmp=new InputStreamReader(in3);
                              BufferedReader reader=new BufferedReader(tmp);
                              String str;
                              StringBuffer buf=new StringBuffer();
                              try {
                              while ((str = reader.readLine()) != null) {
                                buf.append(str + "\n" );
                          
                              }
                              } catch (IOException e) {
                            	  e.printStackTrace();
                              }

                              try {
                              in3.close();
                              result = buf.toString().trim();
                              } catch (IOException e) { 
                            	  e.printStackTrace();
                              }

                            }
                      } catch (FileNotFoundException e) {
                    	  e.printStackTrace();
                      }
                  }

                } catch (Exception e)
                {        	 
               	 e.printStackTrace();
                }
              return result;
          }
       
   
/**
 * fid is a full path, not a folder-relative name; a missing file sends "" to decrypt, and a
 * decrypt failure returns "".
 */
public String FileRead1En_(String fid, Context context)
   {
	   String result = "";
	   String decstr = "";
       
       try {
                            	
               InputStream in3 = new FileInputStream(fid);
             
               if (in3 != null) {
                       InputStreamReader tmp=new InputStreamReader(in3);
                       BufferedReader reader=new BufferedReader(tmp);
                       String str;
                       StringBuffer buf=new StringBuffer();
                       try {
                       while ((str = reader.readLine()) != null) {
                         buf.append(str + "\n" );
                   
                       }
                       } catch (IOException e) {
                     	  e.printStackTrace();
                       }

                       try {
                       in3.close();
                       // trim drops the newline added after the single stored line, so decrypt
                       // gets exactly what FileSaveEn1_ wrote.
                       result = buf.toString().trim();
                       } catch (IOException e) { 
                     	  e.printStackTrace();
                       }

                     }
               } catch (FileNotFoundException e) {
             	  e.printStackTrace();
               }
	   
	   try {
		   decstr = AES.decrypt(result);
	   } catch(Exception e1) {
	 	e1.printStackTrace();
	   }
	   
      return decstr;
	 
}
       

}
