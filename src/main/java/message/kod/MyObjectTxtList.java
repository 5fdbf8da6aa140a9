package message.kod;

//class for one entry of a list of texts: the text and its colour "aarrggbb"
public class MyObjectTxtList
{
	private String text;
	private String color;
	public String getText(){return this.text;}
	public void setText(String text){this.text= text;}
	public String getColor(){return this.color;}
	public void setColor(String color){this.color= color;}
}
