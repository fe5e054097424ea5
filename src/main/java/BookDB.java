// The book's chapters, sections and pages. This is a short sample written for this project,
// not the published book's text: each chapter has its sections, each section its pages.
public class BookDB {
    String Subs[] = {"مقدمة", "العمرة", "الحج"};
    String Titles[][] = {
            {"مقدمة"},
            {"الإحرام", "الطواف والسعي"},
            {"يوم التروية وعرفة", "يوم النحر"}};
    String Pages[][][] = {
            {{"هذه نسخة قصيرة من الكتاب كتبت لتجربة البرنامج، وفيها أبواب العمرة والحج بإيجاز.",
                    "العمرة زيارة البيت الحرام للطواف والسعي، والحج قصد مكة في أشهره لأداء المناسك."}},
            {{"يبدأ المعتمر بالإحرام من الميقات، فيغتسل ويلبس ثياب الإحرام.",
                    "ثم ينوي العمرة ويلبي قائلا: لبيك اللهم عمرة."},
                    {"يطوف المعتمر بالكعبة سبعة أشواط يبدأ من الحجر الأسود.",
                            "ثم يسعى بين الصفا والمروة سبعة أشواط، ثم يحلق أو يقصر."}},
            {{"في اليوم الثامن يحرم الحاج بالحج ويخرج إلى منى.",
                    "وفي اليوم التاسع يقف بعرفة ويكثر من الدعاء حتى غروب الشمس."},
                    {"يرمي الحاج جمرة العقبة ثم ينحر هديه ويحلق رأسه.",
                            "ثم يطوف بالكعبة طواف الإفاضة ويسعى إن كان عليه سعي."}}};
    /**
     * len comes from Subs, so Titles and Pages must hold at least as many chapters. Field
     * initializers run in textual order, so Subs must stay declared above this line.
     */
    int len = Subs.length;
    int length[] = new int[len];
    String Title;
    String Topic[];

    public BookDB() {
        // length[i] is the section count of chapter i. Here that is {1, 2, 2}.
        for (int i = 0; i < len; i++)
            length[i] = Titles[i].length;
    }

    // Makes section j of chapter i the current one: its title and its pages
    public void Init(int i, int j) {
        // An i or j out of range throws ArrayIndexOutOfBoundsException and leaves Title and Topic
        // as they were.
        Title = Titles[i][j];
        Topic = Pages[i][j];
    }
}
