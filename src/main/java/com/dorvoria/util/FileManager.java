/*
 * Builds the save directory by appending "/sangduan/files/" to CommonUtil's root path.
 */
package com.dorvoria.util;

public class FileManager {
	
	public static String getSaveFilePath() {  
		return CommonUtil.getRootFilePath()+"/sangduan"+"/files/";  
    }  

}
