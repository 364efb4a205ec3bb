/*
 * Static helpers that copy bundled assets to files, read assets and app-private internal files as
 * strings, and write strings to internal files. The read and write methods take the Android
 * context from the app core, return early with null or no effect when it is missing, and turn Java
 * I/O failures into the two nested checked exceptions. Asset copies go through a temporary file,
 * so the target path never holds a partly written copy.
 */
package d.a.a.k.storage;

import android.content.Context;

import com.google.common.io.ByteStreams;
import com.melsaro.app3arabilib.core.AppContext;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileStorage {

    public static boolean copyAsset(String asset, String filePath, boolean overwrite) {
        return copyAssetToFile(asset, new File(filePath), overwrite);
    }

    /**
     * Returns true when the target already exists and overwrite is false, or when the copy and
     * rename succeed; false on any IOException.
     */
    private static boolean copyAssetToFile(String assetFilePath, File file, boolean overwrite) {
        // An empty target is deleted so it counts as missing and gets recopied even when overwrite
        // is false.
        if(0 == file.length()) {
            file.delete();
        }

        if(file.exists() && !overwrite) {
            return true;
        }

        // Written beside the target with a ".temp" suffix, e.g. data.db becomes data.db.temp.
        File tempFile = new File(file.getAbsolutePath() + ".temp");

        // noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();

        try (InputStream in = AppContext.getApp().getAssets().open(assetFilePath);
             OutputStream out = new FileOutputStream(tempFile)) {
            ByteStreams.copy(in, out);

            // The old target is deleted first because renameTo may fail when the destination
            // already exists; a failed rename counts as a failed copy.
            if(file.exists()) {
                file.delete();
            }

            if(!tempFile.renameTo(file)) {
                throw new IOException("Can't rename " + tempFile + " to " + file);
            }

        } catch (IOException e) {
            Logger.logException(e);
            // After a failure the partial temp file is removed.
            if(tempFile.exists()) {
                tempFile.delete();
            }

            return false;
        }

        return true;
    }

    public static boolean fileExists(String fileName) {
        return new File(fileName).exists();
    }

    /**
     * Lines are concatenated without their line breaks, so a file holding "a\nb" reads as "ab"; a
     * null context gives null.
     */
    public static String readInternalFile(String fileName, boolean nullIfNotExists)
            throws StorageIoException, StorageNotFoundException
    {
        Context context = AppContext.getCore().getContext();
        if(null == context) {
            return null;
        }

        StringBuilder s = new StringBuilder();
        try (FileInputStream in = context.openFileInput(fileName)) {

            String aDataRow;
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((aDataRow = reader.readLine()) != null) {
                s.append(aDataRow);
            }

        } catch (FileNotFoundException e) {
            // This catch must come before the IOException one, since FileNotFoundException is a
            // subclass of it.
            e.printStackTrace();
            // When nullIfNotExists is true a missing file gives an empty string.
            if(!nullIfNotExists) {
                throw new StorageNotFoundException(e.getMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new StorageIoException(e.getMessage());
        }

        return s.toString();
    }

    /**
     * Reads like readInternalFile(), but a missing asset always throws StorageNotFoundException.
     */
    public static String readAsset(String assetFilePath)
            throws StorageIoException, StorageNotFoundException
    {
        Context context = AppContext.getCore().getContext();
        if(null == context) {
            return null;
        }

        StringBuilder s = new StringBuilder();
        try (InputStream in = context.getAssets().open(assetFilePath)) {

            String aDataRow;
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((aDataRow = reader.readLine()) != null) {
                s.append(aDataRow);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new StorageNotFoundException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new StorageIoException(e.getMessage());
        }

        return s.toString();
    }

    /**
     * Null content or a null context returns without opening the file.
     */
    public static void writeInternalFile(String content, String fileName) throws StorageIoException {

        if(null == content) {
            return;
        }

        Context context = AppContext.getCore().getContext();
        if(null == context) {
            return;
        }

        context.getFileStreamPath(fileName).getAbsolutePath();

        // MODE_PRIVATE replaces any existing content; the bytes come from String.getBytes() with
        // the platform default charset.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {

            if(null != content) {
                out.write(content.getBytes());
            }

        } catch (FileNotFoundException e) {
            // A file that can't be opened for writing fails the save as any other I/O error.
            e.printStackTrace();
            throw new StorageIoException(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            throw new StorageIoException(e.getMessage());
        }
    }

    /**
     * Package-private constructors mean only code in this package can create these.
     */
    public static class StorageIoException extends IOException {

        StorageIoException(String message) {
            super(message);
        }
    }

    /**
     * Extends FileNotFoundException, so catch blocks for IOException also receive it.
     */
    public static class StorageNotFoundException extends FileNotFoundException {

        StorageNotFoundException(String message) {
            super(message);
        }
    }
}
