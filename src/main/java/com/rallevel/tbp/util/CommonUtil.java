package com.rallevel.tbp.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    public static String getRemoteUrlContent(String url, String encoding) throws IOException {
        URL u = new URL(url);
        URLConnection con = u.openConnection();
        BufferedReader bufferReader = new BufferedReader(new InputStreamReader(con.getInputStream(), encoding));
        String readline = null;
        StringBuffer sb = new StringBuffer();
        try {
            while ((readline = bufferReader.readLine()) != null) {
                sb.append(readline);
            }
        } finally {
            bufferReader.close();
        }
        return sb.toString();
    }

    public static String readResourceFile(String fileName, Object... parameters) {
        BufferedReader br = new BufferedReader(new InputStreamReader(ClassLoader.getSystemResourceAsStream(fileName)));
        String line;
        StringBuffer sb = new StringBuffer();
        try (BufferedReader reader = br) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String value = sb.toString();
        // 只有{数字}占位符交给MessageFormat替换,其余花括号和单引号原样保留
        value = value.replaceAll("\\{", "#start").replaceAll("\\}", "#end").replaceAll("'", "''");
        Pattern p = Pattern.compile("#start([0-9]+)#end");
        Matcher m = p.matcher(value);
        while (m.find()) {
            value = value.replaceFirst(m.group(), "{" + m.group(1) + "}");
        }
        value = MessageFormat.format(value, parameters);
        return value.replaceAll("#start", "{").replaceAll("#end", "}");
    }

    public static String readDiskFile(String fileName, Object... parameters) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(new File(fileName)));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        String line;
        StringBuffer sb = new StringBuffer();
        try (BufferedReader reader = br) {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String value = sb.toString();
        // 只有{数字}占位符交给MessageFormat替换,其余花括号和单引号原样保留
        value = value.replaceAll("\\{", "#start").replaceAll("\\}", "#end").replaceAll("'", "''");
        Pattern p = Pattern.compile("#start([0-9]+)#end");
        Matcher m = p.matcher(value);
        while (m.find()) {
            value = value.replaceFirst(m.group(), "{" + m.group(1) + "}");
        }
        value = MessageFormat.format(value, parameters);
        return value.replaceAll("#start", "{").replaceAll("#end", "}");
    }

}
