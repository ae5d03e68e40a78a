/*
 * Describes one file to upload: its path, form part name and MIME type.
 */
package com.garrivo.objectutils.netUtil;

/**上传文件时候 请求的参数结构 file 的文件类型，名称，路径
 */
public class HttpUploadFileInfo
{
  public String filePath;
  public String fileName;
  public String fileType;

  @Override
  public String toString() {
	  
	  return "fileName="+fileName+"---filePath"+filePath;
  }
}
