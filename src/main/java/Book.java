/*
 * A MIDlet for browsing, searching and bookmarking topics of a book held in BookDB, moving the
 * user between List, TextBox, Form and Alert screens. commandAction dispatches on the screen that
 * fired the command. The browse, search and saved-note paths all end the same way: they load a
 * chapter with db.Init(main, sub) and show one topic with viewForm. The shared fields Selected,
 * SelectedSub, Next and End hold the current position, and screen records which list the topic
 * form returns to. Bookmarks are three-byte records in the "Book" record store, and startListNotes
 * reloads them into Notes and notesID after every change.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Book extends MIDlet implements CommandListener {
    Display dis;
    /**
     * Cap on stored notes. It is checked both in commandAction, to give a "memory full" alert, and
     * again in addNote.
     */
    final static int Max_Note = 5;
    final static String File_Note = "Book";
    /**
     * Row i is the raw record shown at lstNote index i.
     */
    byte Notes[][];
    /**
     * Record IDs gathered in the same enumeration order as Notes, so notesID[i] is the ID
     * deleteNote needs for list entry i.
     */
    int notesID[];
    /**
     * Left open by startListNotes. addNote and deleteNote write to it, close it, and then reopen
     * it through startListNotes.
     */
    RecordStore rs;
    RecordEnumeration re;
    int notesCount;

    Command selectCommand = new Command("إختيار", Command.BACK, 0);
    Command infoCommand = new Command("تعليمات", Command.SCREEN, 0);
    Command viewCommand = new Command("عرض", Command.BACK, 0);
    Command returnCommand = new Command("عودة", Command.SCREEN, 2);
    Command returnMainCommand = new Command("الرئيسية", Command.SCREEN, 3);
    Command addNoteCommand = new Command("حفظ الموضوع", Command.SCREEN, 2);
    Command deleteCommand = new Command("حذف", Command.SCREEN, 1);
    Command nextCommand = new Command("تالي", Command.BACK, 0);
    Command searchCommand = new Command("بحث", Command.SCREEN, 0);
    Command previousCommand = new Command("سابق", Command.SCREEN, 0);
    List lstMenu = new List("المواضيع", List.IMPLICIT);
    List lstStart = new List("المنهج لمريد العمرة و الحج", List.IMPLICIT);
    List lstSubMenu;
    List lstSearch;
    List lstNote;
    About about = new About();
    Form frmTopic;
    TextBox txtSearch;
    BookDB db = new BookDB();
    SearchBook ser = new SearchBook();
    /**
     * Which list the topic form returns to: 0 main topics, 1 sub-topics, 2 search results, 3 saved
     * notes.
     */
    byte screen;
    /**
     * Index of the last topic in the loaded chapter, stored as a byte.
     */
    byte End;
    /**
     * Index of the topic currently shown, within the range 0 to End.
     */
    int Next;
    byte Selected, SelectedSub;

    public Book() {
        dis = Display.getDisplay(this);
    }

    // Each saved note is a record of {main index, sub index, topic index}
    private void startListNotes() {
        // The list is rebuilt from scratch on every call, so after a change the notes screen must
        // be shown again through listNotes.
        this.lstNote = new List("التسجيلات", List.IMPLICIT);
        try {
            // true creates the store on first use.
            rs = RecordStore.openRecordStore(Book.File_Note, true);
            re = rs.enumerateRecords(null, null, true);
            this.notesCount = rs.getNumRecords();
            Notes = new byte[this.notesCount][3];
            notesID = new int[this.notesCount];
            for (int i = 0; i < this.notesCount; i++) {
                // getRecord returns a new array that replaces the preallocated row.
                this.Notes[i] = rs.getRecord(re.nextRecordId());
                // Loads the note's chapter only to read its title for the list entry.
                db.Init(this.Notes[i][0], this.Notes[i][1]);
                this.lstNote.append(db.Title, null);
            }
            // A second pass over the same reset enumeration, with no filter or comparator, keeps
            // the IDs aligned with the rows filled in the first pass.
            re.reset();
            for (int i = 0; i < this.notesCount; i++)
                notesID[i] = re.nextRecordId();
        } catch (Exception e) {
        }
        // View and delete are offered only when notes exist, so neither runs against an empty
        // list.
        if (this.notesCount > 0) {
            this.lstNote.addCommand(deleteCommand);
            this.lstNote.addCommand(viewCommand);
        }
        this.lstNote.addCommand(returnMainCommand);
    }

    private boolean addNote() {
        // A record is {Selected, SelectedSub, Next}, for example {2, 1, 4} for topic 4 of
        // sub-chapter 1 of main topic 2. Next is narrowed to a byte.
        if (this.notesCount >= Book.Max_Note) return false;
        byte[] record = new byte[3];
        record[0] = this.Selected;
        record[1] = this.SelectedSub;
        record[2] = (byte) this.Next;
        try {
            rs.addRecord(record, 0, record.length);
            // Closing and then rebuilding reloads notesCount and lstNote, so the new note appears
            // the next time the list is shown.
            rs.closeRecordStore();
            startListNotes();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean deleteNote(int i) {
        try {
            // i is a list position, and notesID translates it into the store's record ID.
            rs.deleteRecord(notesID[i]);
            rs.closeRecordStore();
            this.startListNotes();
            // Shows the rebuilt list at once. The alert that follows in commandAction returns to
            // it.
            this.listNotes();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void listNotes() {
        screen = 3;
        this.lstNote.setCommandListener(this);
        dis.setCurrent(this.lstNote);
    }

    public void startApp() {
        // If cjp does not return 202, the MIDlet signals that it is destroyed.
        if (About.cjp() != 202) this.destroyApp(false);
        if (this.lstStart.size() > 0) return; // resumed after pauseApp: the screens are built and shown already
        // Notes are loaded first, and the start menu is built last because startMenu makes
        // lstStart the current screen.
        startListNotes();
        startMain();
        startMenu();
    }

    public void startMenu() {
        this.lstStart.addCommand(selectCommand);
        this.lstStart.addCommand(infoCommand);
        // The order of these entries fixes the case numbers used for selectCommand and infoCommand
        // in commandAction.
        this.lstStart.append("تصفح المواضيع", null);
        this.lstStart.append("بحث", null);
        this.lstStart.append("قائمة التسجيل", null);
        this.lstStart.append("عن البرنامج", null);
        this.lstStart.append("خروج", null);
        Menu();
    }

    public void Menu() {
        this.lstStart.setCommandListener(this);
        dis.setCurrent(this.lstStart);
    }

    public void startMain() {
        this.lstMenu.addCommand(viewCommand);
        this.lstMenu.addCommand(returnMainCommand);
        // The entry order follows db.Subs, so a lstMenu index is the main index stored in
        // Selected.
        for (int i = 0; i < db.len; i++)
            this.lstMenu.append(db.Subs[i], null);
    }

    public void startSubMain(int i) {
        this.lstSubMenu = new List(db.Subs[i], List.IMPLICIT);
        this.lstSubMenu.addCommand(returnCommand);
        this.lstSubMenu.addCommand(returnMainCommand);
        this.lstSubMenu.addCommand(viewCommand);
        for (int j = 0; j < db.length[i]; j++) {
            // Loads each sub-chapter just to read its title. db is left holding the last one, so
            // viewCommand calls Init again.
            db.Init(i, j);
            this.lstSubMenu.append(db.Title, null);
        }
        SubMain();
    }

    public void startTextSearch() {
        // Accepts up to 20 characters of any kind.
        this.txtSearch = new TextBox("البحث عن كلمة", "", 20, TextField.ANY);
        this.txtSearch.addCommand(searchCommand);
        this.txtSearch.addCommand(returnCommand);
        textSearch();
    }

    public void textSearch() {
        this.txtSearch.setCommandListener(this);
        dis.setCurrent(this.txtSearch);
    }

    public void startSearch(String s) {
        // ser.search fills the parallel arrays Main, Sub and Topic with ser.length hits.
        // Result-list index i maps to entry i of each array.
        ser.search(s);
        this.lstSearch = new List("بحث", List.IMPLICIT);
        this.lstSearch.addCommand(returnCommand);
        this.lstSearch.addCommand(returnMainCommand);
        if (ser.length > 0)
            this.lstSearch.addCommand(viewCommand);
        for (int i = 0; i < ser.length; i++) {
            db.Init(ser.Main[i], ser.Sub[i]);
            this.lstSearch.append(db.Title, null);
        }
        Search();
    }

    private void Search() {
        this.screen = 2;
        this.lstSearch.setCommandListener(this);
        dis.setCurrent(this.lstSearch);
    }

    public void SubMain() {
        this.screen = 1;
        this.lstSubMenu.setCommandListener(this);
        dis.setCurrent(this.lstSubMenu);
    }

    private void aboutForm() {
        // Adding a command the screen already has has no effect, so repeat visits do not duplicate
        // it.
        this.about.addCommand(returnMainCommand);
        this.about.setCommandListener(this);
        dis.setCurrent(this.about);
    }

    public void Main() {
        this.screen = 0;
        // Cleared so that a chapter opened straight from lstMenu counts as sub-chapter 0 when it
        // is saved as a note.
        this.SelectedSub = 0;
        this.lstMenu.setCommandListener(this);
        dis.setCurrent(this.lstMenu);
    }

    public void viewForm(int i) {
        // The title is the main topic's label plus the 1-based topic number, so topic index 0
        // shows as "… 1".
        frmTopic = new Form(this.lstMenu.getString(Selected) + " " + String.valueOf(i + 1));
        frmTopic.append(db.Topic[i]);
        this.frmTopic.addCommand(returnCommand);
        this.frmTopic.addCommand(returnMainCommand);
        // With End = 3, topic 0 gets only Next, topic 3 gets only Previous, and topics 1 and 2 get
        // both.
        if (i < this.End) this.frmTopic.addCommand(nextCommand);
        if (i > 0) this.frmTopic.addCommand(previousCommand);
        this.frmTopic.addCommand(addNoteCommand);
        this.frmTopic.setCommandListener(this);
        dis.setCurrent(this.frmTopic);
    }

    private void showMessage(String s, AlertType a) {
        Alert alert = new Alert("", s, null, a);
        // With FOREVER the user has to dismiss the alert. Display then goes back to the screen
        // that was current before it.
        alert.setTimeout(Alert.FOREVER);
        dis.setCurrent(alert);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.notifyDestroyed();
    }

    public void commandAction(Command c, Displayable d) {
        if (d == this.lstStart) {
            if (c == selectCommand) {
                switch (this.lstStart.getSelectedIndex()) {
                    case 0:
                        Main();
                        break;
                    case 1:
                        startTextSearch();
                        break;
                    case 2:
                        listNotes();
                        break;
                    case 3:
                        aboutForm();
                        break;
                    case 4:
                        this.destroyApp(false);
                        break;
                }
            } else if (c == infoCommand) {
                switch (this.lstStart.getSelectedIndex()) {
                    case 0:
                        showMessage("هذا الباب خاص يستعرض مواضيع الكتاب", AlertType.INFO);
                        break;
                    case 1:
                        showMessage("هذا الباب يقوم بالبحث عن أي كلمة في جميع محتويات الكتاب", AlertType.INFO);
                        break;
                    case 2:
                        showMessage("هذا الباب يقوم بعرض جميع قائمة المواضيع التي تم حفظها مسبقا", AlertType.INFO);
                        break;
                    case 3:
                        showMessage("عرض معلومات البرنامج", AlertType.INFO);
                        break;
                    case 4:
                        showMessage("الخروج الى قائمة التطبيقات", AlertType.INFO);
                        break;
                }
            }
        } else if (d == this.about) {
            if (c == returnMainCommand)
                Menu();
        } else if (d == this.lstMenu) {
            if (c == viewCommand) {
                // The list position is the main index, as built in startMain.
                this.Selected = (byte) this.lstMenu.getSelectedIndex();
                db.Init(this.Selected, 0);
                // A main topic with a single sub-chapter skips the sub list. screen stays 0, as
                // set by Main, so Return goes back to lstMenu.
                if (db.length[this.Selected] == 1) {
                    this.Next = 0;
                    this.End = (byte) (db.Topic.length - 1);
                    viewForm(this.Next);
                } else
                    startSubMain(this.Selected);
            } else if (c == returnMainCommand) {
                Menu();
            }
        } else if (d == this.lstSubMenu) {
            // The return handlers and the view handler are separate if chains, but a command
            // matches only one of them.
            if (c == returnCommand)
                Main();
            else if (c == returnMainCommand)
                Menu();
            if (c == viewCommand) {
                this.SelectedSub = (byte) this.lstSubMenu.getSelectedIndex();
                db.Init(this.Selected, this.SelectedSub);
                this.Next = 0;
                this.End = (byte) (db.Topic.length - 1);
                this.viewForm(this.Next);
            }
        } else if (d == this.lstSearch) {
            if (c == returnCommand) {
                this.textSearch();
            } else if (c == returnMainCommand)
                Menu();
            else if (c == viewCommand) {
                int i = this.lstSearch.getSelectedIndex();
                // Restores the full position from the hit. screen is 2, as set by Search, so
                // Return goes back to the results.
                this.Selected = ser.Main[i];
                this.SelectedSub = ser.Sub[i];
                db.Init(ser.Main[i], ser.Sub[i]);
                this.Next = ser.Topic[i];
                this.End = (byte) (db.Topic.length - 1);
                this.viewForm(this.Next);
            }
        } else if (d == this.lstNote) {
            if (c == viewCommand) {
                int i = this.lstNote.getSelectedIndex();
                // The stored bytes give the position. screen is 3, as set by listNotes.
                this.Selected = Notes[i][0];
                this.SelectedSub = Notes[i][1];
                this.Next = Notes[i][2];
                db.Init(Notes[i][0], Notes[i][1]);
                this.End = (byte) (db.Topic.length - 1);
                this.viewForm(this.Next);
            } else if (c == deleteCommand)
                if (deleteNote(this.lstNote.getSelectedIndex()))
                    this.showMessage("تم الحذف", AlertType.CONFIRMATION);
                else
                    this.showMessage("خطأ", AlertType.ERROR);
            else if (c == returnMainCommand) {
                Menu();
            }
        } else if (d == this.txtSearch) {
            if (c == returnCommand) {
                Menu();
            } else if (c == searchCommand)
                if (this.txtSearch.getString().length() > 0)
                    startSearch(this.txtSearch.getString());
        } else if (d == this.frmTopic) {
            if (c == returnCommand) {
                // viewForm never changes screen, so Return goes to the list that opened the topic,
                // including after Next and Previous steps.
                switch (this.screen) {
                    case 0:
                        Main();
                        break;
                    case 1:
                        SubMain();
                        break;
                    case 2:
                        Search();
                        break;
                    case 3:
                        listNotes();
                        break;
                }
            } else if (c == returnMainCommand) {
                Menu();
            } else if (c == addNoteCommand) {
                // The cap is checked here so that a full store gives its own message rather than
                // the generic error from addNote.
                if (this.notesCount < Book.Max_Note)
                    if (addNote())
                        showMessage("تم الحفظ", AlertType.CONFIRMATION);
                    else
                        showMessage("خطأ", AlertType.ERROR);
                else
                    showMessage("الذاكرة ممتلئة", AlertType.ERROR);
            } else if (c == nextCommand) {
                // Steps forward and wraps to 0 after End. With End = 3, Next goes 2 → 3 and then 3
                // → 0.
                if (this.Next < this.End)
                    this.Next++;
                else
                    this.Next = 0;
                this.viewForm(this.Next);
            } else if (c == previousCommand) {
                // Steps back and wraps to End from 0. With End = 3, Next goes 0 → 3.
                if (this.Next > 0)
                    this.Next--;
                else
                    this.Next = this.End;
                this.viewForm(this.Next);
            }
        }

    }
}
