package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.crypto.fips.provider.IBMJCEFIPS;
import com.ibm.crypto.plus.provider.IBMJCEPlusFIPS;
import com.ibm.security.certclient.base.PkNLSConstants;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements PasswordGeneratorInterface to generate a simple password, but does not validate the rules
 * or any other filters in use. This generator is useful when you want to do your own validation of individual passwords.
 * 
 * See also RuleSet (which does validate itself) and GeneratorFactory
 */
public class StandardGenerator implements PasswordGeneratorInterface
{
	private int initialSize;
	
	private Vector templateList = null;
	
	private static SecureRandom random = null;
	
	private static final Object INIT_LOCK = new Object();
	
	private static String lastParameter = null;
	private static Collection defaultCharList = null;
	
	private static String DEFAULT_JAVA_FIPS_SECURITY_PROVIDER = "IBMJCEPlusFIPS";
		
	// This array expresses a sequence of character ranges 
	// defines as the entries of a double array, e.g. 
	// int ranges[][] = { {'0', '9'}, {'A', 'Z'} }
	private static int DEFAULT_CHARACTER_RANGES[][] = 
	{
			// <digits>
			{ 48, 57 },
			// <letters>
			{ 65, 90 },
			{ 97, 122},
			// <spec>
			{ 33, 33 },
			{ 35, 37 },
			{ 40, 47 },
			{ 48, 57 },
			{ 59, 59 },
			{ 61, 61 },
			{ 63, 63 },
			{ 91, 93 },
			{ 95, 96 },
			{ 123, 125},	
			// <MUST-LEGACY>	
			{ 65, 90 },
			{ 97, 122}
		};	

	private int[][] m_characterRanges = DEFAULT_CHARACTER_RANGES;
	
	public StandardGenerator() 
	{
		initialSize = 8;
		templateList = new Vector();
	}
	
	/**
	 * Do any one-time initialisations of the generator.
	 */
	private void initialize()
	{
		setLength(initialSize);
	}
	
	public String generate()
	{
		String generatedPassword = "";
		for(int i = 0; i < templateList.size(); i++)
			{
				Vector s = (Vector)templateList.elementAt(i);
				// One character per position, chosen uniformly from that position's list; an empty
				// list makes nextInt throw IllegalArgumentException, and no positions gives "".
				Character c = (Character)s.elementAt(getRandom().nextInt(s.size()));
				generatedPassword += c;
			}
		return generatedPassword;
	}
	
	/**
	 * 
	 * @param length
	 */
	public void setLength(int length)
	{
		// Growing appends copies of the default list; shrinking drops positions from the end.
		// Existing positions keep their lists.
		int oldSize = templateList.size();
		if(oldSize < length)
		{
			for(int i = oldSize; i < length; i++)
			{
				templateList.addElement(newCharList());
			}
		}
		else if(oldSize > length)
		{
			for(int i = length; i < oldSize; i++)
			{
				templateList.removeElementAt(templateList.size()-1);
			}
		}
	}
	
	public void addChars(char[] chars)
	{
		for(Iterator i = templateList.iterator(); i.hasNext(); )
		{
			Collection s = (Collection)i.next();
			
			for(int j = 0; j < chars.length; j++)
			{
				Character oneChar = Character.valueOf(chars[j]);
				// Characters already present are not added again, so repeated calls add no
				// duplicates.
				if(!s.contains(oneChar))
				{
					s.add(oneChar);
				}
			}
		}
	}
	
	public void removeChars(char[] chars)
	{
		for(Iterator i = templateList.iterator(); i.hasNext(); )
		{
			Collection s = (Collection)i.next();
			
			for(int j = 0; j < chars.length; j++)
			{
				// The default list holds some characters twice; every copy goes.
				while(s.remove(Character.valueOf(chars[j])));
			}
		}
	}
	
	public void allUpperCase()
	{
		for(Iterator i = templateList.iterator(); i.hasNext(); )
		{
			Collection s = (Collection)i.next();
			
			// Iterating a copy lets characters be removed from the list without a
			// ConcurrentModificationException.
			for(Iterator k = (new Vector(s)).iterator(); k.hasNext(); )
			{
				Character oneChar = (Character)k.next();
				if(Character.getType(oneChar.charValue()) == Character.LOWERCASE_LETTER)
				{
					s.remove(oneChar);
				}
			}
		}
	}
	
	public void allLowerCase()
	{
		for(Iterator i = templateList.iterator(); i.hasNext(); )
		{
			Collection s = (Collection)i.next();
			
			for(Iterator k = (new Vector(s)).iterator(); k.hasNext(); )
			{
				Character oneChar = (Character)k.next();
				if(Character.getType(oneChar.charValue()) == Character.UPPERCASE_LETTER)
				{
					s.remove(oneChar);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param chars
	 */
	public void setCharListAt(char[] chars, int start, int end)
	{
		// Integer.MAX_VALUE as end means through the last position; both bounds are inclusive and
		// must name existing positions.
		if(end == Integer.MAX_VALUE)
			end = templateList.size()-1;
			
		for(int i = start; i <= end; i++)
			{
				// create our own collection so we don't write on default
				Collection collection = new Vector();
				
				for(int j = 0; j < chars.length; j++)
					collection.add(Character.valueOf(chars[j]));
					
				templateList.setElementAt(collection,i);
			}
	}
	
	/**
	 * 
	 * @return Collection
	 */
	private Collection newCharList()
	{
		// Each position gets its own copy so edits to one position leave the shared default
		// untouched.
		return (Collection)((Vector)defaultCharList).clone();
	}
	
	private void initializeCharList() {
		Vector result = new Vector();
		for (int i = 0; i < m_characterRanges.length; i++) {
			int min = m_characterRanges[i][0];
			int max = m_characterRanges[i][1];
			for (int c = min; c <= max; c++) {
				result.add(Character.valueOf((char)c));
			}
		}
		defaultCharList = result;
	}

	private static SecureRandom getRandom()
	{
		// The generator is shared by all instances. If the DRBG algorithm is missing, any
		// provider's IBMSecureRandom is used; a missing provider becomes a RuntimeException.
		if(random == null)
		{
			try {
				if(null == Security.getProvider(DEFAULT_JAVA_FIPS_SECURITY_PROVIDER)) {
					// Add the default provider if it is not already added to JVM
					addProvider(DEFAULT_JAVA_FIPS_SECURITY_PROVIDER);
				}
	            random = SecureRandom.getInstance(getSecureRandomDefaultAlgo(DEFAULT_JAVA_FIPS_SECURITY_PROVIDER), DEFAULT_JAVA_FIPS_SECURITY_PROVIDER);
	        } catch (NoSuchAlgorithmException nsae) {
	        	try {
					random = SecureRandom.getInstance("IBMSecureRandom");
				} catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(PkNLSConstants.NO_SUCH_ALGORITHM_EXCEPTION + e.getMessage());
	            }
	        } catch (NoSuchProviderException e) {
	        	throw new RuntimeException(PkNLSConstants.INVALID_PROVIDER + e.getMessage());
	        }
		}
	
		return random;
	}
	
	private static String getSecureRandomDefaultAlgo(String provider) {
		if("IBMJCEFIPS".equalsIgnoreCase(provider)) {
			return "SHA2DRBG";
		} else if ("IBMJCEPlusFIPS".equalsIgnoreCase(provider)) {
			return "SHA256DRBG";
		}
		// default algo  provider
		return "SHA256DRBG";
	}
	
	private static void addProvider(String javaJceProvider) {
		if("IBMJCEFIPS".equalsIgnoreCase(javaJceProvider)) {
    		if (null == Security.getProvider(javaJceProvider)) {
    			Security.addProvider(new IBMJCEFIPS());
    		}
    	}
    	if("IBMJCEPlusFIPS".equalsIgnoreCase(javaJceProvider)) {
    		if (null == Security.getProvider(javaJceProvider)) {
    			Security.addProvider(new IBMJCEPlusFIPS());
    		}
    	}
	}
	
	/**
	 * Initialize the password generator.
	 * 
	 * @param rule
	 */
	public void initialize(String rule)
	{
		synchronized(INIT_LOCK)
		{
			// The character list is static and shared by every instance, so a new rule string
			// changes the characters all generators draw from; the lock guards that shared state.
			if (rule != null && (lastParameter == null || !lastParameter.equals(rule)))
			{
				lastParameter = rule;
				m_characterRanges = getCharacterRanges(rule);
				initializeCharList();
			}
			
			// newCharList clones this list, so it must exist before setLength runs in initialize.
			if (defaultCharList == null)
				initializeCharList();
		}
		initialize();
	}
	
	/**
	 * Returns an array of character ranges defined in the given rule,
	 * written as space separated "min,max" or single values.
	 * @param rule
	 */
	private int[][] getCharacterRanges(String rule)
	{
		// Tokens are "min,max" or a single value, read with Integer.decode so hex and octal work;
		// "65,70 0x5F" gives {{65,70},{95,95}}. A malformed token throws NumberFormatException.
		StringTokenizer st = new StringTokenizer(rule, " ");
		int [][] ranges = new int[st.countTokens()][2];
		
		int index = 0;
		while (st.hasMoreTokens()) {
			String s = st.nextToken();
			int sep = s.indexOf(",");
			int min = -1;
			int max = -1;
			if (sep > 0) {
				min = Integer.decode(s.substring(0, sep)).intValue();
				max = Integer.decode(s.substring(sep + 1)).intValue();
			} else {
				min = Integer.decode(s.substring(0)).intValue();
				max = min;
			}
			ranges[index][0]=min;
			ranges[index][1]=max;
			index++;
		}
		return ranges;
	}	
}
