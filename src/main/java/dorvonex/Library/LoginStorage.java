package dorvonex.Library;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

//
// LoginStorage
//
// The login information is kept in a file.
// In order to make it relatively safe from hacker we will cypher all information
public class LoginStorage{
	private String 	fileName=null;			// cache the fileName
	private String	login=null;			// save login name
	private String	password=null;			//saved password
	private boolean loginKnown=false;		// we know if we have information

	/**
	 * A null name is ignored, keeping the previous file and cached values. The name is lowercased,
	 * so on case-sensitive file systems the lowercased path is the one opened.
	 */
	public void	setFile(String _fileName){
		if(_fileName==null)
			return;
		// Cleared first so isLoginKnown reads the new file instead of returning the flag cached
		// for the old one.
		loginKnown=false;
		fileName=new String(_fileName.toLowerCase());

		// read current values
		isLoginKnown();
	}
	public LoginStorage(String fileName){
		setFile(fileName);
	}
	public boolean isLoginKnown(){
		// if we already know that the login is known
		// there is noting to do
		if(loginKnown)
			return true;
			
		// Only a successful read is cached; after a failure the file is read again on every call.
		loginKnown=readFromFile();

		return loginKnown;
	}
	/**
	 * A null argument keeps the value already held. Returns false without writing until both login
	 * and password are set.
	 */
	public boolean saveLogin(String _login,String _password){
		if(_login!=null)
			login=new String(_login);
		if(_password!=null)
			password=new String(_password);
		if(login==null || password==null)
			return false;

		// loginKnown is not set here, so the next getter reads the values back from the file.
		return writeToFile();
	}
	
	private boolean readFromFile(){
		if(fileName==null)
			return false;

		BufferedInputStream in=null;
		boolean result=false;

		try{
			in=new BufferedInputStream(new FileInputStream(fileName));
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(in));
		
			CypherLocal cypher=new CypherLocal();

			String buffer=null;

			// Line one holds the login and line two the password, the order writeToFile uses.
			buffer=bufRead.readLine();
			login=cypher.unCypher(buffer);
			System.out.println("Buffer:"+buffer);
			buffer=bufRead.readLine();
			password=cypher.unCypher(buffer);
			result=true;
		}
		catch(CypherException e){
			System.out.println("Cypher Exception :"+e);
		}
		catch(IOException e){
			System.out.println("File Error");
		}
		finally{
			if(in!=null){
				// a failure to close the file counts as a failed read
				try{ in.close(); } catch(IOException ioe){ result=false; };
			}
		}
		return result;
	}

	private boolean writeToFile(){
		if(fileName==null)
			return false;

		BufferedOutputStream out=null;
		try{
			out=new BufferedOutputStream(new FileOutputStream(fileName));
			PrintWriter p=new PrintWriter(out,true);
		
			CypherLocal cypher=new CypherLocal();
			// Must keep the order readFromFile expects: login first, then password.
			p.println(cypher.cypher(login));
			p.println(cypher.cypher(password));
		}
		catch(IOException e){
			System.out.println("File Write Error");
			return false;
		}
		finally{
			if(out!=null){
				try{ out.close(); }catch(IOException ioe){};
			}
		}
		return true;
	}
	/**
	 * Returns "" rather than null when nothing could be read.
	 */
	public String getPassword(){
		if(isLoginKnown())
			return password;
		else
			return "";
	}
	public String getLogin(){
		if(isLoginKnown())
			return login;
		else
			return "";
	}
}
