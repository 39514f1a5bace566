/*
 * Parser upgrade check response: an is_upgrade flag, code, message and an inner Data block with
 * the parser's download URL, version code, file size, checksum and React Native version.
 */
package com.selsarix.tvpi.data.extractor;

public class ExtractorUpgradeResp {
    public int is_upgrade;
    public int code;
    public String msg;
    public Data data;

    public class Data {
//        。	parser_url:视频解析器下载路径
//        。	parser_version_code:最大版本号
//        。	parser_filesize:jar文件大小
//        。	react_native_version:React native最大版本号
//        。	parser_checksum:md5校验码
        public String parser_url;
        public int parser_version_code;
        public int parser_filesize;
        public String react_native_version;
        public String parser_checksum;
    }

}
