/*
 * Runs the Book MIDlet's screens end to end by calling its commandAction with the commands and
 * displayables a user would trigger, then checking which screen the display shows. Before each
 * test, start launches the MIDlet through the emulator and waits for its start list. Screen
 * changes land asynchronously, so every check goes through shows or alert, which poll the display,
 * and dismiss returns from an alert. choose and page bundle the usual steps of picking a start
 * entry and checking the page form.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Drives the Book MIDlet as MicroEmulator starts it, on a window-less device with its record store in memory
public class BookTest {
    Book book;

    @Before
    public void start() {
        // --usesystemclassloader loads the MIDlet with the test's own class loader, so the cast to
        // Book on the next line sees the same class.
        Headless.main(new String[]{"--usesystemclassloader", "Book"});
        book = (Book) MIDletBridge.getCurrentMIDlet();
        shows(book.lstStart);
    }

    @Test
    public void startShowsMainMenu() throws Exception {
        assertEquals("المنهج لمريد العمرة و الحج", book.lstStart.getTitle());
        assertEquals(5, book.lstStart.size());
        assertEquals("خروج", book.lstStart.getString(4));
        // paused and resumed by the platform: startApp runs again
        MIDletBridge.getMIDletAccess(book).pauseApp();
        MIDletBridge.getMIDletAccess(book).startApp();
        // The counts must still be 5 and 3 after the second startApp, so the lists are not filled
        // twice.
        assertEquals(5, book.lstStart.size());
        assertEquals(3, book.lstMenu.size());
    }

    @Test
    public void helpLineOfEachEntry() throws Exception {
        String help[] = {"هذا الباب خاص يستعرض مواضيع الكتاب",
                "هذا الباب يقوم بالبحث عن أي كلمة في جميع محتويات الكتاب",
                "هذا الباب يقوم بعرض جميع قائمة المواضيع التي تم حفظها مسبقا",
                "عرض معلومات البرنامج", "الخروج الى قائمة التطبيقات"};
        for (int i = 0; i < help.length; i++) {
            // Each of the five start entries, selected and asked for info, raises an alert with
            // its own help line; dismissing it returns to the start list.
            book.lstStart.setSelectedIndex(i, true);
            book.commandAction(book.infoCommand, book.lstStart);
            assertEquals(help[i], alert());
            dismiss();
            shows(book.lstStart);
        }
    }

    @Test
    public void aboutAndBack() {
        choose(3);
        shows(book.about);
        assertNotNull(book.about.getTicker());
        book.commandAction(book.returnMainCommand, book.about);
        shows(book.lstStart);
    }

    @Test
    public void exitEndsTheMidlet() {
        choose(4);
        assertNotSame(book, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void browseChaptersSectionsAndPages() {
        choose(0);
        shows(book.lstMenu);
        assertEquals(3, book.lstMenu.size());
        // Chapter 0 has a single section, so viewing it opens its first page at once, titled by
        // chapter name and page number; chapter 1, with two sections, opens the section list
        // first.
        book.commandAction(book.viewCommand, book.lstMenu);
        page("مقدمة 1", "نسخة");
        book.commandAction(book.nextCommand, book.frmTopic);
        page("مقدمة 2", "زيارة");
        book.commandAction(book.returnCommand, book.frmTopic);
        shows(book.lstMenu);

        book.lstMenu.setSelectedIndex(1, true);
        book.commandAction(book.viewCommand, book.lstMenu);
        shows(book.lstSubMenu);
        assertEquals("الطواف والسعي", book.lstSubMenu.getString(1));
        book.lstSubMenu.setSelectedIndex(1, true);
        book.commandAction(book.viewCommand, book.lstSubMenu);
        page("العمرة 1", "يطوف");
        book.commandAction(book.nextCommand, book.frmTopic);
        // Next then previous lands back on page 1 of the section.
        book.commandAction(book.previousCommand, book.frmTopic);
        page("العمرة 1", "يطوف");
        book.commandAction(book.returnCommand, book.frmTopic);
        shows(book.lstSubMenu);
        book.commandAction(book.returnMainCommand, book.lstSubMenu);
        shows(book.lstStart);
    }

    @Test
    public void searchOpensTheFoundPage() {
        choose(1);
        shows(book.txtSearch);
        // An empty search builds no result list, so lstSearch is still null.
        book.commandAction(book.searchCommand, book.txtSearch);
        assertNull(book.lstSearch);
        book.txtSearch.setString("سبعة");
        book.commandAction(book.searchCommand, book.txtSearch);
        shows(book.lstSearch);
        // The word stands on both pages of chapter 1 section 1, giving two results; result 1 is
        // that section's second page, titled العمرة 2.
        assertEquals(2, book.lstSearch.size());
        book.lstSearch.setSelectedIndex(1, true);
        book.commandAction(book.viewCommand, book.lstSearch);
        page("العمرة 2", "يسعى");
        book.commandAction(book.previousCommand, book.frmTopic);
        page("العمرة 1", "يطوف");
        book.commandAction(book.returnCommand, book.frmTopic);
        shows(book.lstSearch);
        book.commandAction(book.returnCommand, book.lstSearch);
        shows(book.txtSearch);
        book.txtSearch.setString("زمزم");
        book.commandAction(book.searchCommand, book.txtSearch);
        shows(book.lstSearch);
        assertEquals(0, book.lstSearch.size());
    }

    // One result a page, in every chapter and section, even where the word stands twice on a page
    @Test
    public void searchFindsEveryPageOnce() {
        // The word stands on page 1 of chapter 1 section 0, page 1 of section 1 (twice, still one
        // result) and both pages of chapter 2 section 1, giving the four triples below in chapter,
        // section, page order.
        book.ser.search("ثم");
        assertEquals(4, book.ser.length);
        assertArrayEquals(new byte[]{1, 1, 2, 2}, book.ser.Main);
        assertArrayEquals(new byte[]{0, 1, 1, 1}, book.ser.Sub);
        assertArrayEquals(new int[]{1, 1, 0, 1}, book.ser.Topic);
    }

    @Test
    public void saveListOpenAndDeletePages() throws Exception {
        choose(0);
        book.commandAction(book.viewCommand, book.lstMenu);
        book.commandAction(book.nextCommand, book.frmTopic);
        // Five saves succeed and the sixth reports full memory, so the notes list holds five
        // pages.
        for (int i = 0; i < 5; i++) {
            book.commandAction(book.addNoteCommand, book.frmTopic);
            assertEquals("تم الحفظ", alert());
            dismiss();
            shows(book.frmTopic);
        }
        book.commandAction(book.addNoteCommand, book.frmTopic);
        assertEquals("الذاكرة ممتلئة", alert());
        dismiss();
        shows(book.frmTopic);
        book.commandAction(book.returnMainCommand, book.frmTopic);
        choose(2);
        shows(book.lstNote);
        assertEquals(5, book.lstNote.size());
        assertEquals("مقدمة", book.lstNote.getString(0));
        book.commandAction(book.viewCommand, book.lstNote);
        page("مقدمة 2", "زيارة");
        book.commandAction(book.returnCommand, book.frmTopic);
        shows(book.lstNote);
        book.commandAction(book.deleteCommand, book.lstNote);
        assertEquals("تم الحذف", alert());
        dismiss();
        shows(book.lstNote);
        assertEquals(4, book.lstNote.size());
        book.commandAction(book.returnMainCommand, book.lstNote);
        shows(book.lstStart);
    }

    // Display.setCurrent takes effect a moment later
    void shows(Displayable d) {
        // Polls up to 200 times at 10 ms, about two seconds, before the assertion decides.
        for (int i = 0; i < 200 && book.dis.getCurrent() != d; i++)
            sleep();
        assertSame(d, book.dis.getCurrent());
    }

    String alert() {
        for (int i = 0; i < 200 && !(book.dis.getCurrent() instanceof Alert); i++)
            sleep();
        // If no Alert shows within the wait, this cast throws instead of an assertion failing.
        return ((Alert) book.dis.getCurrent()).getString();
    }

    // Presses the alert's OK as the phone does
    void dismiss() throws Exception {
        // Alert's private static defaultListener is read by reflection and sent DISMISS_COMMAND
        // with the alert on screen, so the display moves on as after a key press.
        Field f = Alert.class.getDeclaredField("defaultListener");
        f.setAccessible(true);
        ((CommandListener) f.get(null)).commandAction(Alert.DISMISS_COMMAND, book.dis.getCurrent());
    }

    void choose(int entry) {
        book.lstStart.setSelectedIndex(entry, true);
        // Firing selectCommand on the start list opens the chosen entry: 0 browse, 1 search, 2
        // saved notes, 3 about, 4 exit.
        book.commandAction(book.selectCommand, book.lstStart);
    }

    // The page shown: its title, and a word of its text
    void page(String title, String word) {
        shows(book.frmTopic);
        assertEquals(title, book.frmTopic.getTitle());
        // Only the form's first item is checked, taken as a StringItem holding the page text.
        assertTrue(((StringItem) book.frmTopic.get(0)).getText().indexOf(word) >= 0);
    }

    static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // InterruptedException is rethrown unchecked so the polling helpers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
