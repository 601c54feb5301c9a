package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * The server's data files (news.json, songs.json): read from the directory named by the system
 * property stubserver.dataDir, else stubs/server/data under the working directory or one of its
 * parents, else the class path (stubserver/data/).
 */
final class Data {

    /** One news item of news.json; its page and cover picture are served by this server. */
    static final class News {
        int id;
        String title;
        String src;
        String time;
        int views;
        String content;
    }

    /** One song of songs.json: its name (the right answer) and the wrong choices shown with it. */
    static final class Song {
        int id;
        String name;
        List<String> decoys;
    }

    private Data() {
    }

    static List<News> news() {
        return new Gson().fromJson(read("news.json"), new TypeToken<List<News>>() {}.getType());
    }

    static List<Song> songs() {
        return new Gson().fromJson(read("songs.json"), new TypeToken<List<Song>>() {}.getType());
    }

    static String read(String name) {
        try {
            String dir = System.getProperty("stubserver.dataDir");
            if (dir != null) {
                return Files.readString(Paths.get(dir, name));
            }
            for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
                Path file = p.resolve("stubs/server/data").resolve(name);
                if (Files.isRegularFile(file)) {
                    return Files.readString(file);
                }
            }
            try (InputStream in = Data.class.getResourceAsStream("/stubserver/data/" + name)) {
                if (in != null) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stub server data " + name, e);
        }
        throw new IllegalStateException("stub server data " + name + " not found (set -Dstubserver.dataDir)");
    }

    /** Lowercase hex MD5 of the UTF-8 text, as the app hashes a music answer. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
