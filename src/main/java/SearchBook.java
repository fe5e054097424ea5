import java.util.Vector;

// Finds every page of the book whose text holds a word: result i is page Topic[i]
// of section Sub[i] of chapter Main[i].
public class SearchBook {
    BookDB db = new BookDB();
    byte Main[], Sub[];
    int Topic[];
    int length;

    public void search(String s) {
        Vector found = new Vector();
        for (int i = 0; i < db.len; i++)
            for (int j = 0; j < db.length[i]; j++) {
                // This overwrites the current Title and Topic of this object's own BookDB.
                db.Init(i, j);
                for (int k = 0; k < db.Topic.length; k++)
                    if (db.Topic[k].indexOf(s) >= 0)
                        found.addElement(new int[]{i, j, k});
            }
        length = found.size();
        Main = new byte[length];
        Sub = new byte[length];
        Topic = new int[length];
        for (int n = 0; n < length; n++) {
            int page[] = (int[]) found.elementAt(n);
            // The byte casts keep chapter and section numbers correct only up to 127.
            Main[n] = (byte) page[0];
            Sub[n] = (byte) page[1];
            Topic[n] = page[2];
        }
    }
}
