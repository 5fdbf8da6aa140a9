package message.kod;

import java.io.Serializable;

//class for flexible saving and loading to file individual gui pages
public class MyPageGUI implements Serializable 
{
	/**
	 * Fixed so saved pages stay readable; changing it makes files written earlier fail to load
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1975L;	
	private int id;//PK primary key unique no; used for assigning
	private int orienting;//the orientation of the page if opened page
	public int getId(){return this.id;}
	public void setId(int id){this.id= id;}
	public int getOrienting(){return this.orienting;}
	public void setOrienting(int orienting){this.orienting= orienting;}
	
}
