/*
 * App update notice holding the description, the download address and the version text.
 */
package com.oblevio.adviser.entity;

public class UpdateVersionBeen {
	public String update_content;// 更新说明
	public String download_url;// 下载地址
	public String version;// 版本号
}
