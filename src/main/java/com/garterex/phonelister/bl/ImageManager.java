package com.garterex.phonelister.bl;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageManager {
File root = Environment.getExternalStorageDirectory();
public boolean DownloadFromUrl(String url, String fileName) { //this is the downloader method
	try {
         // Spaces are turned into %20 because URL does not escape them; other characters pass
         // through unchanged.
         url=url.replace(" ", "%20");
        URL imageUrl= new URL(System.getProperty("phonelister.images", "http://images.example/")+url);
        // fileName is appended directly to the storage root, so it must start with a slash, as
        // PATH does.
        File file = new File(root.toString()+fileName);
        // Only the app's fixed directory is created; a file in any other missing directory fails
        // with an IOException.
        File directory = new File(root.toString()+"/data/data/com.garterex.phonelister/");
        if(!directory.exists())
        	directory.mkdirs();
        URLConnection ucon = imageUrl.openConnection();                         //Open a stream from the URL
        // Both streams are closed, and the connection let go, whether the download ends or fails.
        try (FileOutputStream fileOutput = new FileOutputStream(file);          //overwrites the file if it exists
             InputStream inputStream = ucon.getInputStream()) {
        byte[] buffer = new byte[8192];   //create a buffer...
        int bufferLength = 0; //used to store a temporary size of the buffer
        while ( (bufferLength = inputStream.read(buffer)) > 0 ) {                                      //add the data in the buffer to the file on the sd card
                fileOutput.write(buffer, 0, bufferLength);
         }
        } finally {
            if (ucon instanceof HttpURLConnection) ((HttpURLConnection) ucon).disconnect();
        }
return true;

        } catch (IOException e) {Log.d("PhoneLister ImageManager", "error in downloading", e);
                // Any I/O failure is logged and reported as false to the caller.
                return false;
        }
}
}
