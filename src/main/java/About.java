/*
 * A form that shows a title, a scrolling ticker and a fixed block of credits and contact text.
 * Book shows it from its start menu, and at startup it checks the value returned by the static
 * cjp.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Ticker;

public class About extends Form {
    Ticker TK = new Ticker("المنهج لمريد العمرة و الحج     لفضيلة الشيخ محمد بن صالح العثيمين لا تنسونا من صالح دعائكم     ****سامي ناصر****     ");

    public About() {
        super("هذا البرنامج");
        setTicker(TK);
        append(
                "المنهج لمريد العمرة و الحج\n" +
                        "لفضيلة الشيخ محمد بن صالح العثيمين \n" +
                        "************\n" +
                        "Programmed by :\n" +
                        "  سامي ناصر" +
                        "\n" +
                        "إذا وجد اي استفسار يرجى الاتصال" +
                        "\n" +
                        "contact@mail.example");

    }

    /**
     * Always returns 202. Book.startApp compares the result with 202 and asks for the MIDlet to be
     * destroyed on any other value.
     */
    public static int cjp() {
        int i = 0;
        i = 202;
        return i;
    }
}
