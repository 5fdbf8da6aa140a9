package message.kod;

//class for the objects of the gui pages, with the page they lie on
public class MyObjectGUI extends MyPageGUI
{
	private static final long serialVersionUID = 1975L;
	private int pageId;//id of the page that holds the object
	public void setPageId(int pageId){this.pageId= pageId;}
}
