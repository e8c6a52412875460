/*
 * Finds audio files longer than one minute on the device's storage volumes and saves them as a
 * JSON map from path to name in app-private storage. scan builds a scanner with five extensions
 * over the paths from getStorageVolumes and starts it. startScan runs on a new thread: it walks
 * each folder recursively, probes each matching file's duration with a shared MediaPlayer, writes
 * the map to "sdcard_ringtone" through saveMap, then reports the count to the callback on that
 * same thread. loadMap reads such a file back and turns each key into a Uri.
 */
package com.fc.clock.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.storage.StorageManager;

import com.fc.clock.component.AppContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicScanner
{
    private Context context;

    private List<String> folders;

    private ArrayList<String> foundFiles;

    private ArrayList<String> extensions;

    private ScanCallback callback;

    /**
     * One MediaPlayer held in a static field is reset and reused for every file probe, across all
     * scanner instances.
     */
    private static MediaPlayer durationPlayer = new MediaPlayer();

    public interface ScanCallback
    {
        void onScanFinished(int musicCount);
    }


    public static void scan(
            Context context,
            ScanCallback callback)
    {
        // getStorageVolumes returns an empty list when its reflective lookup fails; the scan then
        // finds nothing and saves an empty map.
        new MusicScanner(context, getStorageVolumes(), callback)
                .addExtension(".mp3")
                .addExtension(".flac")
                .addExtension(".aac")
                .addExtension(".wma")
                .addExtension(".m4a")
                .startScan();
    }

    public MusicScanner(Context context, List<String> folders, ScanCallback callback)
    {
        this.context = context;
        this.folders = folders;
        this.callback = callback;
        this.foundFiles = new ArrayList<>();
        this.extensions = new ArrayList<>();
    }
    /**
     * Extensions are matched case-sensitively against the end of the file name, so ".MP3" does not
     * match ".mp3"; returns this for chaining.
     */
    public MusicScanner addExtension(String extension)
    {
        extensions.add(extension);
        return this;
    }
    public void startScan()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // foundFiles belongs to the instance, so it is cleared first and a second
                // startScan on the same instance starts from an empty list.
                foundFiles.clear();

                for (String folder : folders) {
                    scanDirectory(new File(folder));
                }
                //end scan, save sdc file music list infomation to map file , map key is path and value is file name
                Map<String, String> fileListMap = new LinkedHashMap<>();
                // LinkedHashMap keeps discovery order, and a path found twice appears only once.
                for (String filePath : foundFiles) {
                    fileListMap.put(filePath, AlarmUtils.getFileNameWithoutExt(filePath));
                }
                MusicScanner.saveMap(context, "sdcard_ringtone", fileListMap);
                if (callback != null) {
                    // Called on the worker thread, so callers must switch to the main thread
                    // before touching views.
                    callback.onScanFinished(foundFiles.size());
                }
            }
        }).start();
    }
    private void scanDirectory(File directory)
    {
        if (directory.isDirectory())
        {
            File[] files = directory.listFiles(
                    new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            if (file.isDirectory())
                            {
                                // Directories whose names start with a dot are skipped; files pass
                                // only with one of the listed extensions.
                                return (!file.getName().startsWith("."));
                            }
                            else
                            {
                                for (String extension : extensions) {
                                    if (file.getName().endsWith(extension)) {
                                        return true;
                                    }
                                }
                                return false;
                            }
                        }
                    });

            // listFiles returns null for a directory it cannot read, and such a directory is
            // skipped.
            if (files != null)
            {
                for (File file : files)
                {
                    if (file.isDirectory())
                    {
                        scanDirectory(file);
                    }
                    else
                    {
                        try {
                            durationPlayer.reset();
                            durationPlayer.setDataSource(file.getAbsolutePath());
                            durationPlayer.prepare();
                            // Only files longer than 60,000 ms (one minute) are kept; a file the
                            // player cannot open throws and is skipped.
                            if (durationPlayer.getDuration() > 1000 * 60) {
                                foundFiles.add(file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                }
            }
        }
    }

     /*
     *
     *将集合Map写进文件的方法
     */
    public static boolean saveMap(Context context,String fileName,Map<String,String> map){
        boolean isSaveSucess = true;
        FileOutputStream fos = null;
        File file = new File(context.getFilesDir(),fileName);
        // Keys are file paths and values are names without extension; getBytes encodes with the
        // platform default charset.
        JSONObject jsonObject = new JSONObject(map);
        String json=jsonObject.toString();
        try {
            fos = new FileOutputStream(file);
            fos.write(json.getBytes());
            if(fos != null){
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSaveSucess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // False when opening or writing the file failed.
        return isSaveSucess;
    }

     /*
     *
     *
     * 读文件数据，返回Map集合的方法
     */
    public static Map<Uri,String> loadMap(Context context,String fileName){
        Map<Uri,String> map = new LinkedHashMap<>();
        FileInputStream fis = null;
        File file = new File(context.getFilesDir(),fileName);
        String json = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            json = new String(buffer);
            if(fis != null){
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("读文件出错");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // json stays null when the file is missing or cannot be read, which gives an empty map.
        if (json == null) {
            return map;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String next = keys.next();
                // The cast relies on every value being a string, as saveMap writes them; each path
                // key becomes a Uri through Uri.parse.
                String value = (String) jsonObject.get(next);
                map.put(Uri.parse(next),value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("转化list出错");
        }

        return map;
    }

    /**
     * get sdc root path
     */
    public static List<String> getStorageVolumes(){
        List<String> list = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) AppContext.getContext().getSystemService(Context.STORAGE_SERVICE);
        Method getVolumePaths = null;
        try {
            // getVolumePaths is reached by reflection on StorageManager; on any of the caught
            // failures the list is returned empty.
            getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            Object paths = getVolumePaths.invoke(storageManager);
            for (int i = 0; i < ((String[]) paths).length; i++) {
                list.add(((String[])paths)[i]);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return list;
    }

}
