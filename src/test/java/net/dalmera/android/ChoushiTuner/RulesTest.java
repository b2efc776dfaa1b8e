/*
 * Checks the rules below the screen: how the history file is parsed and recovered when broken, how
 * tuning indexes and radio-button ids map, how the sounds resource is laid out, and which segments
 * one tuning plays. It reuses the history file helpers and the recording JetPlayer shadow from
 * ChoushiTunerTest, so queued segments are read from the same static list.
 */
package net.dalmera.android.ChoushiTuner;

import static net.dalmera.android.ChoushiTuner.ChoushiTunerTest.readHistory;
import static net.dalmera.android.ChoushiTuner.ChoushiTunerTest.writeHistory;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.JetPlayer;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import net.dalmera.android.ChoushiTuner.Constants.PlayType;
import net.dalmera.android.ChoushiTuner.Constants.Tuning;
import net.dalmera.android.ChoushiTuner.history.FileHistoryDao;
import net.dalmera.android.ChoushiTuner.history.HistoryRepository;
import net.dalmera.android.ChoushiTuner.sound.ShamisenStatus;
import net.dalmera.android.ChoushiTuner.sound.SoundThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules that the jobs rest on: the history file, the mappings and the segments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChoushiTunerTest.RecordingJetPlayer.class)
public class RulesTest {

    @Test
    public void historyLinesAreRootCommaTuningIndexAndLinesWithoutACommaAreSkipped() throws Exception {
        // A line with no comma is dropped while the rest are kept; the DAO returns entries in file
        // order, oldest first.
        writeHistory("5,0\nno comma\n3,2\n");
        List<PlaySet> read = new FileHistoryDao(RuntimeEnvironment.getApplication()).getHistoryList();
        assertEquals(Arrays.asList(new PlaySet(5, Tuning.NIAGARI), new PlaySet(3, Tuning.SANSAGARI)), read);
    }

    @Test
    public void anUnreadableFileIsClearedAndTheNextEntryIsWrittenAlone() throws Exception {
        writeHistory("5,0\nx,1\n");
        HistoryRepository repository = new HistoryRepository(RuntimeEnvironment.getApplication());
        // x,1 has a comma but no numeric root, so the whole file is dropped, including the valid
        // 5,0, and emptied on disk.
        assertEquals(0, repository.getHistoryList().size());
        assertEquals("", readHistory());
        repository.add(new PlaySet(3, Tuning.NIAGARI));
        assertEquals("3,0\n", readHistory());
        assertEquals(Arrays.asList(new PlaySet(3, Tuning.NIAGARI)),
                new HistoryRepository(RuntimeEnvironment.getApplication()).getHistoryList());
    }

    @Test
    public void tuningIndexesAndStringIdsMapBothWays() {
        for (Tuning tuning : Tuning.values()) {
            assertEquals(tuning, Constants.getTuning(Constants.getTuningIndex(tuning)));
        }
        assertEquals(Tuning.SANSAGARI, Constants.getTuning(2));
        // Only indexes 0 to 2 map to a tuning; 3 gives null instead of throwing, as does an id
        // that is not one of the four string buttons.
        assertNull(Constants.getTuning(3));
        assertEquals(PlayType.FIRST, Constants.getPlayType(R.id.first));
        assertEquals(PlayType.SECOND, Constants.getPlayType(R.id.second));
        assertEquals(PlayType.THIRD, Constants.getPlayType(R.id.third));
        assertEquals(PlayType.ALL, Constants.getPlayType(R.id.all));
        assertNull(Constants.getPlayType(1));
    }

    @Test
    public void soundsHoldsASegmentForEveryRootAndOffsetWithNoteFiftySevenPlusItsNumber() throws Exception {
        DataInputStream in = new DataInputStream(
                RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.sounds));
        // Relies on available() giving the whole resource length, so the full file is read at
        // once.
        byte[] file = new byte[in.available()];
        in.readFully(file);
        ByteBuffer jet = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("JET ", new String(file, 0, 4, "US-ASCII"));
        // The header is the four bytes JET followed by a little-endian length that covers
        // everything after these first eight bytes.
        assertEquals(file.length - 8, jet.getInt(4));
        int segments = 0;
        // Each chunk is a four-byte tag, a four-byte little-endian length and then its body, so
        // the next chunk starts 8 plus length bytes on.
        for (int at = 8; at < file.length; at += 8 + jet.getInt(at + 4)) {
            if (new String(file, at, 4, "US-ASCII").equals("JSMF")) {
                // ISO-8859-1 maps every byte to one char, so charAt gives the raw byte after the
                // first 0x90 byte; the n-th JSMF chunk must have 57 plus n there.
                String smf = new String(file, at + 8, jet.getInt(at + 4), "ISO-8859-1");
                assertEquals(57 + segments, smf.charAt(smf.indexOf('\u0090') + 1));
                segments++;
            }
        }
        // 24 segments cover every root from 0 to 11 plus an offset of 0 to 12: the highest, 11
        // plus 12, is segment 23.
        assertEquals(24, segments);
    }

    @Test
    public void honchoushiPlaysRootFourthAndOctave() throws Exception {
        ShamisenStatus status = new ShamisenStatus();
        status.setRoot(4);
        status.setTuning(Tuning.HONCHOUSHI);
        status.setPlayType(R.id.all);
        SoundThread thread = new SoundThread(JetPlayer.getJetPlayer(), status);
        // Cleared here because this class has no @Before reset, and other tests may have left
        // segments in the shared list.
        ChoushiTunerTest.RecordingJetPlayer.segments.clear();
        new Thread(thread).start();
        Thread.sleep(2500);
        thread.stop();
        synchronized (ChoushiTunerTest.RecordingJetPlayer.segments) {
            // Root 4 in 本調子 plays 4, 9 and 16, the root plus 0, 5 and 12.
            assertEquals(Arrays.asList(4, 9, 16), ChoushiTunerTest.RecordingJetPlayer.segments.subList(0, 3));
        }
    }
}
