/*
 * Builds the HTTP parameters for an image upload when it is constructed: the isMain flag as a
 * string, and the stream under a generated file name.
 */
package com.app.model.request;

import com.yy.util.net.HttpRequestParams;

import java.io.InputStream;

public class UploadImgRequest {


	private int isMain;
    private InputStream file;
    /**
     * Filled only in the constructor, and getParams and getHttpRequestParams return this same
     * object. The setters for isMain, file and fileName change only the fields, not the parameters
     * already put here, so a later change needs setParams or a new request.
     */
    private HttpRequestParams params = null;
    private String fileName; 
    
    
	public UploadImgRequest(int isMain, InputStream file, String fileName) {
		this.isMain = isMain;
		this.file = file;
		this.fileName = fileName;
        if (params == null) {
            params = new HttpRequestParams();
        }
        
        params.put("isMain", String.valueOf(isMain));
        // The upload name is the current time in milliseconds, a dot, then fileName, so "a.jpg"
        // becomes a name such as "123.a.jpg" and two uploads rarely share a name.
        params.put("file", file,   System.currentTimeMillis()+"."+fileName);
	}
	public int getIsMain() {
        return isMain;
    }
    public void setIsMain(int isMain) {
        this.isMain = isMain;
    }
    public InputStream getFile() {
        return file;
    }
    public void setFile(InputStream file) {
        this.file = file;
    }
    public HttpRequestParams getParams() {
        return params;
    }
    public void setParams(HttpRequestParams params) {
        this.params = params;
    }
    
    
    
    
    public HttpRequestParams getHttpRequestParams() {
        return params;
    }

    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    


    
}
