/*
 * Gathers diagnostics and sends them out. Log and crash files are picked newest first and passed
 * to DmpBase.blackBoxSubmit together with a terminal-id file, and logcat output can be captured,
 * zipped and mailed. setConfig starts logcat, the NTP service and SQM analytics from a JSON
 * config. setActivity must run first, since most methods use the stored Activity. dmpServerUrl,
 * set by setConfig, and hasDmpStart are shared by submitLogs and joinImprovementPlan so that the
 * debug agent starts at most once per instance, while UI parameters live in a private
 * SharedPreferences file.
 */
package com.huawei.real7.feature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.huawei.dmpbase.DmpBase;
import com.huawei.real7.Async;
import com.huawei.real7.CordovaViewActivity;
import com.huawei.real7.sqm.SqmOperate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class MaintainabilityFeature {

    private boolean sendLog = false;

    /**
     * The running logcat process started by startLogcat, or null; logSend stops and clears it, so
     * a later setConfig can start a new one.
     */
    private Process logcat;

    private String ntpserverurl = null;
    
    private Activity context;

    private static final String SHAREPREFRENC_NAME = "com.huawei.ttshare";

    private String dmpServerUrl = null;

    private long ntpTime = 0;
    
    /**
     * Guards DmpBase.startDebugAgent so that only the first submission with a server URL and at
     * least one file starts it.
     */
    private Boolean  hasDmpStart = false;

    public void setActivity(Activity context) {
        this.context = context;
    }

    public void mail(String title, String content, String rcpt, String cc, String attachmentFile) {

        // Builds e.g. "mailto:a@x?cc=b@y"; with no cc only the recipient is in the URI, and the
        // subject, text and optional attachment go in as extras.
        String uri = "mailto:" + rcpt;
        if (cc != null && cc.length() > 0)
            uri = uri + "?cc=" + cc;

        DmpLoggerFeature.d(DmpLoggerFeature.NATIVE, "send mail uri " + uri);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(uri));

        if (attachmentFile != null && attachmentFile.length() > 0) {
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(attachmentFile)));
        }
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, "email"));
    }
    
    @Deprecated
    public void sendMail(String title, String content, String rcpt, String cc, String smtpSrv, String user, String psw)
    throws Exception { 
    		// The SMTP server and credentials are not used; the mail goes through the same chooser
    		// as mail, without an attachment.
    		mail(title, content, rcpt, cc,null);
    }

    @Deprecated
    public void crashReport(String rcpt, String cc, String smtpSrv, String user, String psw) throws IOException {

    }

    public void submitLogs() throws IOException {
        // At most the three newest log files are sent.
        int sendLogCount = 3;
        String path = CordovaViewActivity.dmpLogPath;
        File dir = new File(path);
        if (dir.exists()) {
            String[] logfile = dir.list();
            ArrayList<String> fileArr = new ArrayList<String>();
            for (String f : logfile) {
                fileArr.add(f);
            }
            // Sorts newest first: each name loses its last four characters (the extension) and its
            // underscores, e.g. "yyyyMMdd_HHmmss.log" becomes "yyyyMMddHHmmss", and is parsed with
            // that pattern; a name that does not parse makes convertStrToDate return null and
            // getTime throw.
            Collections.sort(fileArr, new Comparator<String>() {
                public int compare(String f0, String f1) {
                    int result = 0;
                    String t1 = f1.substring(0, f1.length() - 4).replace("_", "");
                    String t0 = f0.substring(0, f0.length() - 4).replace("_", "");
                    long date1 = convertStrToDate(t1, "yyyyMMddHHmmss").getTime();
                    long date0 = convertStrToDate(t0, "yyyyMMddHHmmss").getTime();
                    if (date0 > date1) {
                        result = -1;
                    } else if (date0 == date1) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                    return result;
                }
            });
            // E.g. five files give 3 paths and two files give 2; the array has one more slot for
            // the terminal-id file.
            if (logfile.length <= 3) {
                sendLogCount = logfile.length;
            }

            String[] input_file_list = new String[sendLogCount + 1];
            for (int i = 0; i < sendLogCount; i++) {
                input_file_list[i] = path + "/" + fileArr.get(i);
            }
            // The agent starts once, only with a non-empty server URL and at least one log; the
            // submit below runs in any case, even with only the terminal-id file.
            if (!hasDmpStart && dmpServerUrl != null && !dmpServerUrl.equals("") && sendLogCount > 0) {
                hasDmpStart = true;
                DmpBase.startDebugAgent(dmpServerUrl);
            }
            String terminalId = forSelfTerminalID();
            input_file_list[sendLogCount] = getTerminalIdFilePath(terminalId);
            DmpBase.blackBoxSubmit(input_file_list);
        }
    }

    /**
     * convert string to data by given format
     * 
     * @param dateStr
     *            dateString
     * @param format
     *            pattern format
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date convertStrToDate(String dateStr, String format) {
        SimpleDateFormat parser = new SimpleDateFormat(format);
        Date date = null;
        try {
            // On a parse failure the trace is printed and null is returned, so callers must handle
            // null.
            date = parser.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public void joinImprovementPlan() throws IOException {
        String packageName = context.getApplicationContext().getApplicationInfo().packageName;

        // Environment.getDataDirectory() is /data, so this is the app's private directory
        // /data/data/<package>/.
        String crashPath = Environment.getDataDirectory() + "/data/" + packageName + "/";

        File crashDir = new File(crashPath);

        // Files renamed to .upload by the previous call are deleted first, so a crash file is
        // submitted by one call and removed at the start of the next.
        String[] crashUploads = crashDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains(".upload");
            }
        });

        for (String f : crashUploads) {
            new File(crashPath + f).delete();
        }

        String[] crashFiles = crashDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains("crash_");
            }
        });

        ArrayList<String> fileArr = new ArrayList<String>();
        for (String f : crashFiles) {
            fileArr.add(f);
        }
        Collections.sort(fileArr, new Comparator<String>() {
            @Override
            public int compare(String f0, String f1) {
                // substring(6) skips the "crash_" prefix and the last four characters drop the
                // extension; the rest, without underscores, is parsed as yyyyMMddHHmmss, and the
                // sort puts the newest first.
                String t1 = f1.substring(6, f1.length() - 4).replace("_", "");
                String t0 = f0.substring(6, f0.length() - 4).replace("_", "");
                long date1 = convertStrToDate(t1, "yyyyMMddHHmmss").getTime();
                long date0 = convertStrToDate(t0, "yyyyMMddHHmmss").getTime();
                if (date0 > date1) {
                    return -1;
                } else if (date0 == date1) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        int sendLogCount;
        if (crashFiles.length > 3) {
            sendLogCount = 3;
        } else {
            sendLogCount = crashFiles.length;
        }

        String[] input_file_list = new String[sendLogCount + 1];
        for (int i = 0; i < sendLogCount; i++) {
            // Renaming .log to .upload marks the file as sent so that the next call deletes it; a
            // name without ".log" keeps its name and is still submitted.
            String fname = fileArr.get(i).replace(".log", ".upload");
            new File(crashPath + fileArr.get(i)).renameTo(new File(crashPath + fname));
            input_file_list[i] = crashPath + fname;
        }
        // Same single start of the debug agent as in submitLogs.
        if (!hasDmpStart&&dmpServerUrl != null && !dmpServerUrl.equals("")  && sendLogCount > 0) {
        	hasDmpStart = true;
            DmpBase.startDebugAgent(dmpServerUrl);
        }
        String terminalId = forSelfTerminalID();
        input_file_list[sendLogCount] = getTerminalIdFilePath(terminalId);
        DmpBase.blackBoxSubmit(input_file_list);
    }

    public boolean hasCrash() {
        return false;
    }

    public void sendCrashReport(String rcpt, String cc) throws IOException {

    }

    private void startLogcat(char loglevel) throws IOException {
        // At most one logcat process runs; a second call is ignored until logSend clears the
        // field.
        if (logcat != null) {
            return;
        }

        File logdir = logDir();
        logdir.mkdir();

        // logcat writes time-stamped lines to <files>/log/real7, rotating at 3000 KB into up to 2
        // older files, and keeps only messages at or above the given level for every tag.
        logcat = Runtime
                .getRuntime()
                .exec(new String[] { "logcat", "-v", "time", "-f", logdir + "/real7", "-n", "2", "-r", "3000", "*:" + loglevel });
    }

    private File logDir() {
        return new File(context.getApplicationContext().getFilesDir() + "/log");

    }

    public int logSend(CallbackContext callbackContext, String rcpt) {
        StringBuilder content = new StringBuilder();
        // logcat is stopped first so the files are no longer written while being zipped; capture
        // stays off until setConfig starts it again.
        if (logcat != null) {
            logcat.destroy();
            logcat = null;
        }

        try {
            File logDir = logDir();
            // Each call creates a new, uniquely named real7.*.zip in external storage.
            File outputFile = File.createTempFile("real7.", ".zip", Environment.getExternalStorageDirectory());
            FileOutputStream fos = new FileOutputStream(outputFile);
            ZipOutputStream zos = new ZipOutputStream(fos);
            try {
            for (File logFile : logDir.listFiles()) {
                FileInputStream in = null;
                ZipEntry ze = new ZipEntry(logFile.getName());
                try {
                    zos.putNextEntry(ze);
                    in = new FileInputStream(logFile);
                    byte[] buffer = new byte[512];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                    zos.closeEntry();

                    content.append("See log file " + logFile + "\n");
                } catch (Throwable e) {
                    DmpLoggerFeature.e(DmpLoggerFeature.NATIVE, "Fail to add log file", e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            DmpLoggerFeature.e(DmpLoggerFeature.NATIVE, "Fail to close log file", e);
                        }
                    }
                }

            }
            } finally {
                zos.close();
            }

            mail("Real7 android log", content.toString(), rcpt, null, outputFile.toString());
        } catch (Throwable e) {
            content.append("Fail to get log file:" + e + "\n");
        }
        // Always returns 1, whether or not the zip and mail succeeded.
        return 1;
    }

    public void setConfig(JSONObject json) throws IOException {
        String lv = json.optString("LogReportLevel", null);

        if (lv != null) {
            // Only the first letter counts, case-insensitively, e.g. "debug" gives 'D'; letters
            // other than V, D, I, W, E and F leave logcat off, and an empty string throws
            // StringIndexOutOfBoundsException.
            char loglevel = Character.toUpperCase(lv.charAt(0));
            switch (loglevel) {
            case 'V': case 'D': case 'I': case 'W': case 'E': case 'F':
                startLogcat(loglevel);
                break;
            default:
                break;
            }
        }
        
        
        String tempurl = json.optString("NTPSERVERURL", null);

        if (tempurl != null && ntpserverurl==null) {
        	if(tempurl.indexOf("http://")>-1){
        		ntpserverurl = tempurl.substring(7);
        	}
            ntpTimeSince1970(tempurl);
        }
       
        // dmpServerUrl changes only when the key is present, so a later config without it keeps
        // the old value.
        if(json.optString("dmpServerUrl", null)!= null) {
            dmpServerUrl = json.optString("dmpServerUrl", null);
        }
        String sqmUrl = json.optString("SQMURL",null);
        // SQM analytics start only for a non-empty SQMURL; USERID falls back to "NO_USER".
        if(sqmUrl!= null && !"".equals(json.optString("SQMURL",null))) {
            SqmOperate.setSqmUrl(json.optString("SQMURL", ""));
            SqmOperate.setUserid(json.optString("USERID", "NO_USER"));
            SqmOperate.getInstance(context).initAnalyticsPlugin();
        }
    }

    /**
     * start the NTP time service for the given server
     */
    public void ntpTimeSince1970(String serverUrl) {
        // Set before startService so the address is in place when the service starts.
        NtpTimeService.ntpServerAddress = serverUrl;
        context.startService(new Intent(context, NtpTimeService.class));
    }

    public long getNtpTime() {
        // Before the first NTP answer queryNtpTime gives 0; the device clock then stands in.
        long ntpTime = NtpTimeService.queryNtpTime();
        // Offset in whole seconds of NTP time over the device clock, e.g. 1,000,005,400 ms NTP
        // against 1,000,000,000 ms device gives 5, truncated toward zero.
        return ntpTime == 0 ? 0 : (ntpTime - System.currentTimeMillis()) / 1000;
    }

    @Async
    public void getNtpTimeDiff(CallbackContext c, String ntpUrl) {
        // ntpUrl is not used; the result is the current offset from getNtpTime.
        c.sendPluginResult(new PluginResult(PluginResult.Status.OK, getNtpTime()));
    }

    /**
     * terminal id from the wifi MAC address, without colons
     * @return
     */
    public String forSelfTerminalID() {
    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifi.getConnectionInfo();
    	// E.g. "aa:bb:cc:dd:ee:ff" gives "aabbccddeeff"; with no MAC the id is the empty string.
    	String mac =  info.getMacAddress()!=null?info.getMacAddress().replaceAll(":",""):"";
    	return mac;
    }

    public String getTerminalIdFilePath(String terminalId) throws IOException {
        // Overwrites files/terminal-id.txt with the id in the platform default charset and returns
        // its path, which both submit methods add as the last file.
        String path = context.getApplicationContext().getFilesDir() + "/terminal-id.txt";
        FileOutputStream out = null;

        out = new FileOutputStream(new File(path));
        out.write(terminalId.getBytes());
        out.flush();
        out.close();

        return path;
    }

    public void addUiParam(String key ,String value) {
        // All UI parameters share one private preferences file; commit writes synchronously before
        // returning.
        SharedPreferences sharePreference = context.getSharedPreferences(SHAREPREFRENC_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public  String  getUiParam(String key){
        SharedPreferences sharePreference = context.getSharedPreferences(SHAREPREFRENC_NAME, Context.MODE_PRIVATE);
        // A missing key gives "".
        String value = sharePreference.getString(key, "");
        return  value;
    }

    public  void  deleteUiParam(String key){
        SharedPreferences sharePreference = context.getSharedPreferences(SHAREPREFRENC_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreference.edit();
        editor.remove(key);
        editor.commit();

    }

    public String getVersionNumber() throws PackageManager.NameNotFoundException {
    	PackageManager packageManager = context.getPackageManager();
    	// Returns versionName of this app's own package; NameNotFoundException goes to the caller.
    	PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 1);
    	String version = packageInfo.versionName;
		return version; 	
    }
}
