package message.kod;

//class for the place and size of a text object of a gui page
public class MyObjecttxtGUI
{
	private int left;
	private int top;
	private int size;
	public void setLeft(int left){this.left= left;}
	public void setTop(int top){this.top= top;}
	public void setSize(int size){this.size= size;}
}
