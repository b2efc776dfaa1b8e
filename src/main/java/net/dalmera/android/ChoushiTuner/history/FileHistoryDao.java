/*
 * Persists the play history in an app-private UTF-8 text file, one "root,tuningIndex" line per
 * entry, oldest first. getHistoryList parses the file into a new Stack, keeps it in the stack
 * field and returns it. Every write rewrites the whole file from that field, so callers must
 * change the returned stack before calling addHistory. Both clear and a missing file leave an
 * empty file behind.
 */
package net.dalmera.android.ChoushiTuner.history;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.dalmera.android.ChoushiTuner.Constants;
import net.dalmera.android.ChoushiTuner.PlaySet;

/**
 * 履歴をファイルに保存するDAO。1行に「基音,調弦インデックス」を書く。
 */
public class FileHistoryDao implements IHistoryDao {

    private Stack<PlaySet> stack;
    private Context context;
    /**
     * ファイル名
     */
    private final String FILENAME = "choushi_history.txt";
    /**
     * 文字コード
     */
    private final String ENCODING = "UTF-8";

    public FileHistoryDao(Context context) {
        this.context = context;
        stack = new Stack<PlaySet>();
    }

    /**
     * 履歴ファイルを読み込んでStackにする。ファイルがなければ空のファイルを作る。
     */
    public Stack<PlaySet> getHistoryList() throws Exception {
        BufferedReader reader = null;
        try {
            InputStream is = context.openFileInput(FILENAME);
            reader = new BufferedReader(new InputStreamReader(is, ENCODING));
            // The field is replaced only after the file opens, so when the file is missing the
            // earlier stack is returned, which is empty if it still comes from the constructor.
            stack = new Stack<PlaySet>();
            String line;
            while ((line = reader.readLine()) != null) {
                PlaySet ps = getPlaySet(line);
                // Lines without a comma, such as a blank line, are skipped; a non-numeric field or
                // a line like "5," throws out of this method.
                if (ps != null) {
                    stack.push(ps);
                }
            }
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FileHistoryDao.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException e) {
            writeFile("");
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return stack;
    }

    public void addHistory(PlaySet entity) {
        String text = getString(entity);
        writeFile(text);
    }

    public void clear() {
        writeFile("");
    }
    
    private void writeFile(String text) {
        OutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing content, so each write stores exactly the text
            // given.
            os = context.openFileOutput(FILENAME, context.MODE_PRIVATE);
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, ENCODING));
            writer.append(text);
            writer.close();
        } catch (FileNotFoundException ex) {
            Logger.getLogger(FileHistoryDao.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(FileHistoryDao.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                os.close();
            } catch (IOException ex) {
                Logger.getLogger(FileHistoryDao.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private String getString(PlaySet entity) {
        String text = "";
        // Walks the stack from bottom to top, so the written order matches the push order used
        // when it is read back.
        for (PlaySet ps : stack) {
            text += getLine(ps) + "\n";
        }
        return text;
    }

    private PlaySet getPlaySet(String line) {
        PlaySet ps = null;
        if (line.contains(",")) {
            // For "5,1" this yields root 5 and tuning HONCHOUSHI; any fields after the second are
            // ignored.
            String[] data = line.split(",");
            int root = Integer.valueOf(data[0]);
            int tuning = Integer.valueOf(data[1]);
            ps = new PlaySet(root, Constants.getTuning(tuning));
        }
        return ps;
    }

    private String getLine(PlaySet ps) {
        // Inverse of getPlaySet: root 5 with SANSAGARI becomes "5,2".
        String line = new StringBuilder(Integer.toString(ps.getRoot())).append(",").append(
                Integer.toString(Constants.getTuningIndex(ps.getTuning()))).toString();
        return line;
    }

}
