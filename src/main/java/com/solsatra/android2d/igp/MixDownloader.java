/*
 * Background job that refreshes the promotion mix. run() fetches the mix XML for IGP.gameCode and
 * IGP.defaultResolution over HTTP and stores it as IGPMixTemp.xml. It then checks whether the
 * current mix has all its splash, logo and background images on disk; if not, it downloads them
 * and calls IGP.prepareMix. Files live under IgpHelper.getExternalDataPath(), with images in a
 * subfolder named after the game code. Static flags record whether a fetch or an image download is
 * running, and downloadFile is synchronized on the class so only one file is fetched through it at
 * a time.
 */
package com.solsatra.android2d.igp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class MixDownloader implements Runnable {
    /**
     * True for the whole of downloadMixFiles; run() does not start a second image download while
     * it is set.
     */
    private static boolean downloadRunning = false;
    /**
     * Entries from the temp mix, or from the new mix when the temp one is empty, as loaded by
     * needsUpdate; downloadMixFiles reads it.
     */
    private static ArrayList currentMix;
    /**
     * Entries from IGPOldMix.xml, used as the fallback download list.
     */
    private static ArrayList oldMix;
    /**
     * True from the start of run() until the HTTP fetch ends, whether it succeeded or not.
     */
    public static boolean fetching = false;

    public MixDownloader() {
        downloadRunning = false;
        fetching = false;
    }

    /**
     * A mix is complete when its entries with downloadState 0 equal in number the promo and
     * freemium id arrays together and each of their ids appears in one of those arrays. For
     * example, 2 promo ids plus 1 freemium id need exactly 3 such entries. Null or non-zero
     * entries are skipped, and the result is false when both arrays are null.
     */
    public static boolean isMixComplete(ArrayList mixList) {
        if (mixList == null || IGP.promoGames == null && IGP.freemiumGames == null) {
            return false;
        }
        int totalGamesCount = 0;
        if (IGP.promoGames != null) {
            totalGamesCount += IGP.promoGames.length;
        }
        if (IGP.freemiumGames != null) {
            totalGamesCount += IGP.freemiumGames.length;
        }
        int validDownloadCount = 0;
        for (int i = 0; i < mixList.size(); i++) {
            GameEntry g = (GameEntry) mixList.get(i);
            if (g != null && g.downloadState == 0) {
                validDownloadCount++;
            }
        }
        if (validDownloadCount != totalGamesCount) {
            return false;
        } else {
            boolean equalGames = true;
            for (int i = 0; i < mixList.size(); i++) {
                GameEntry g = (GameEntry) mixList.get(i);
                if (g == null || g.downloadState != 0) continue;
                
                boolean found = false;
                for (int j = 0; IGP.promoGames != null && j < IGP.promoGames.length; j++) {
                    if (g.gameId.equals(IGP.promoGames[j])) {
                        found = true;
                        break;
                    }
                }
                
                for (int j = 0; IGP.freemiumGames != null && j < IGP.freemiumGames.length; j++) {
                    if (g.gameId.equals(IGP.freemiumGames[j])) {
                        found = true;
                        break;
                    }
                }
                
                if (!found) {
                    equalGames = false;
                    break;
                }
            }
            return equalGames;
        }
    }

    /**
     * Reads a whole file under the external data path as UTF-8 and returns null when the file is
     * absent or any read error occurs.
     */
    public static String readFile(String filePath) {
        String content = null;
        
        try {
            File f = new File(IgpHelper.getExternalDataPath() + "/" + filePath);
            if (!f.exists()) {
                return null;
            }
            
            FileInputStream inStream = new FileInputStream(f);
            try {
                int size = inStream.available();
                byte[] buffer = new byte[size];
                inStream.read(buffer, 0, size);
                content = new String(buffer, "UTF-8");
            } finally {
                try {
                    inStream.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return null;
        }
        
        return content;
    }

    public static ArrayList loadGameList(String filePath) {
        String content = readFile(filePath);
        return ProductXmlParser.parseProducts(content);
    }

    public static String[] parseStringList(String languageCode) {
        return ProductXmlParser.parseWelcomeConfig(languageCode);
    }

    /**
     * Saves the last slash of the URL and what follows under the data path's gameCode folder,
     * returning true at once if that file already exists; on a copy error the partial file is
     * deleted and false is returned.
     */
    private static synchronized boolean downloadFile(String urlString, boolean skipIfExists) {
        boolean success = true;
        int slashIndex = urlString.lastIndexOf("/");
        String fileName = urlString.substring(slashIndex);
        
        try {
            File outputFile = new File(IgpHelper.getExternalDataPath() + "/" + IGP.gameCode + "/" + fileName);
            if (outputFile.exists()) {
                return true;
            } else {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Connection", "keep-alive");
                InputStream in_stream = conn.getInputStream();
                FileOutputStream out_stream = null;
                long len = 0;
                try {
                    out_stream = new FileOutputStream(IgpHelper.getExternalDataPath() + "/" + IGP.gameCode + "/" + fileName);
                    BufferedInputStream in = new BufferedInputStream(in_stream);
                    byte[] buffer = new byte[16384];
                    int bytesRead = 0;
                    
                    // Copies in 16 KB chunks until read returns -1 at the end of the stream.
                    do {
                        bytesRead = in.read(buffer, 0, buffer.length);
                        len += (long) bytesRead;
                        if (bytesRead > 0) {
                            out_stream.write(buffer, 0, bytesRead);
                        }
                    } while (bytesRead >= 0);
                    
                    out_stream.flush();
                    out_stream.close();
                } catch (Exception e) {
                    if (out_stream != null) {
                        try {
                            out_stream.close();
                        } catch (Exception e2) {
                        }
                        outputFile.delete();
                    }
                    // Rethrown so the outer catch turns any failure into a false result.
                    throw e;
                } finally {
                    try {
                        in_stream.close();
                    } catch (Exception e) {
                    }
                }
                
                // Remove the file again when nothing was downloaded
                if (len <= 0) {
                    File fileToDelete = new File(IgpHelper.getExternalDataPath() + "/" + IGP.gameCode + "/" + fileName);
                    if (fileToDelete.exists()) {
                            fileToDelete.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        
        return success;
    }

    /**
     * Returns true when the current list is empty or any entry lacks one of its three image files.
     * It also reloads oldMix and currentMix, so it has to run before downloadMixFiles.
     */
    private static boolean needsUpdate() {
        oldMix = loadGameList("IGPOldMix.xml");
        currentMix = loadGameList("IGPMixTemp.xml");
        if (currentMix.size() == 0) {
            currentMix = loadGameList("IGPNewMix.xml");
        }
        
        if (currentMix == null || currentMix.size() <= 0) {
            return true;
        }
        
        for (int i = 0; i < currentMix.size(); i++) {
            GameEntry g = (GameEntry) currentMix.get(i);
            if (!IgpHelper.fileExists(g.splashUrl) || !IgpHelper.fileExists(g.logoUrl) || !IgpHelper.fileExists(g.backgroundUrl)) {
                return true;
            }
        }
        
        return false;
    }

    private static void downloadMixFiles() {
        downloadRunning = true;
        try {
            android.os.Process.setThreadPriority(10);
            ArrayList urls = new ArrayList();
            
            int i;
            for (i = 0; i < currentMix.size(); ++i) {
                urls.add(((GameEntry) currentMix.get(i)).splashUrl);
                urls.add(((GameEntry) currentMix.get(i)).logoUrl);
                urls.add(((GameEntry) currentMix.get(i)).backgroundUrl);
            }
            
            ArrayList oldUrls = new ArrayList();
            for (i = 0; i < oldMix.size(); ++i) {
                oldUrls.add(((GameEntry) oldMix.get(i)).splashUrl);
                oldUrls.add(((GameEntry) oldMix.get(i)).logoUrl);
                oldUrls.add(((GameEntry) oldMix.get(i)).backgroundUrl);
            }
            
            int urlsSize = urls.size();
            
            // Downloads stop at the first failure, leaving i at the failed position. So i <
            // urlsSize means the current mix is incomplete, and the old mix's images are tried
            // instead, again stopping at the first failure.
            for (i = 0; i < urlsSize && downloadFile((String) urls.get(i), false); ++i) {
            }
            
            if (i < urlsSize) {
                int oldUrlsSize = oldUrls.size();
                
                for (i = 0; i < oldUrlsSize && downloadFile((String) oldUrls.get(i), false); ++i) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadRunning = false;
        }
        
        // prepareMix runs after every attempt, including failed or aborted ones.
        IGP.prepareMix();
        downloadRunning = false;
    }

    /**
     * Replaces the file under the external data path with the given text; null content writes
     * nothing, and errors are ignored.
     */
    private static void writeFile(String filePath, String content) {
        if (content == null) {
            return;
        }
        
        try {
            File f = new File(IgpHelper.getExternalDataPath() + "/" + filePath);
            if (f.exists()) {
                f.delete();
            }
            
            FileOutputStream o_stream = new FileOutputStream(f);
            int size = content.getBytes("UTF-8").length;
            o_stream.write(content.getBytes(), 0, size);
            o_stream.flush();
            o_stream.close();
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        fetching = true;
        // The feed address is built from a fixed base, the game code and the default resolution.
        String urlStringBase = "https://iap.example/digp/" + IGP.gameCode + "/" + IGP.defaultResolution;

        String content = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStringBase).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/xml");
            // IGP.extraParams holds the WebView user agent that UserAgentLoader stores when the
            // value is empty.
            conn.setRequestProperty("User-Agent", IGP.extraParams);
            conn.setRequestProperty("Accept-Language", IGP.sourceTag);
            
            // Any status other than 200 is thrown and caught below, leaving content empty, so no
            // new temp file is written.
            if (conn.getResponseCode() != 200) {
                throw new Exception();
            }
            
            content = IgpHelper.readStream(conn.getInputStream());
            writeFile("IGPMixTemp.xml", content);
        } catch (Exception e) {
            fetching = false;
        }
        
        // No usable entries were fetched
        ArrayList tempList = ProductXmlParser.parseProducts(content);
        if (tempList.size() == 0) {
            IgpHelper.moveFile("IGPMixTemp.xml", "IGPNewMix.xml");
        }
        
        fetching = false;
        // Image downloading starts only when needsUpdate finds missing files and no other download
        // is in progress.
        if (needsUpdate() && !downloadRunning) {
            downloadMixFiles();
        }
    }
}
