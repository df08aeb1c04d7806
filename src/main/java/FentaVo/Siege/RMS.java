/*
 * Keeps named byte values in two parallel Vectors, index i of variables naming index i of values,
 * and mirrors them into one record store named by id. load() reads name/value record pairs
 * starting at record 1 into the table through put, and save() writes the table back in the same
 * order, overwriting stored pairs and appending new ones. Integers are kept as four big-endian
 * bytes plus a checksum byte.
 */
package FentaVo.Siege;

import java.util.Vector;

public class RMS 
{
	private static String id = "BDaai";
	private static Vector variables = new Vector();
	private static Vector values = new Vector();
	
	public static boolean exist() 
	{
		// A null list of stores counts as absent.
		String[] stores = RecordStore.listRecordStores();

		if(stores != null) 
		{
			for (int i = 0; i < stores.length; i++)
			{
				if (id.equals(stores[i]))
	                return true;
			}
		}
		
		return false;
	}
	
	public static boolean load() 
	{
		if (!exist())
			return false;
	 
		try 
		{
		  	RecordStore rec = RecordStore.openRecordStore(id, true);
		  	int numrecords = rec.getNumRecords();
		  	
		  	// Pair i sits in records 2i+1 (name) and 2i+2 (bytes); with 5 records, 5>>1 = 2 pairs
		  	// are read. Entries already in the table are overwritten by name, and the others are
		  	// kept.
		  	for (int i = 0; i < numrecords>>1; i++)
		  	{
		  		String variable = new String(rec.getRecord((i*2)+0+1));
		  		byte[] data = rec.getRecord((i*2)+1+1);
		  		put(variable,data);
		  	}
		  	
		  	rec.closeRecordStore();
		  	return true;
		}
		catch (Exception e) 
		{
		}
		return false;
	}
	public static void save() 
	 {
		  
		  try 
		  {
			  RecordStore rec = RecordStore.openRecordStore(id, true);
			  int numrecords = rec.getNumRecords();
				  
			  // Table index i overwrites records 2i+1 and 2i+2, so the table order must match the
			  // order load produced.
			  for (int i = 0; i < numrecords/2; i++)
			  {
				  byte[] name = ((String)variables.elementAt(i)).getBytes();
				  byte[] val = (byte[])values.elementAt(i);
				  
				  rec.setRecord((i*2)+0+1, name, 0, name.length);
				  rec.setRecord((i*2)+1+1, val, 0, val.length);
			  }
			  
			  //variables not yet in the recordstore are appended, two records each
			  
			  for (int i = 0; i < variables.size()-numrecords/2; i++)
			  {
				  byte[] name = ((String)variables.elementAt(i+numrecords/2)).getBytes();
				  byte[] val = (byte[])values.elementAt(i+numrecords/2);
				  
				  rec.addRecord(name, 0, name.length);
				  rec.addRecord(val, 0, val.length);
			  }
				  
			  rec.closeRecordStore();
		  } 
		  catch (Exception e) 
		  {
			  System.out.println(e);
		  }
	  }
	
	public static byte[] getAsData(String variable)
	{
		// Keys are stored lowercased, so lookups ignore case.
		variable = variable.toLowerCase();
		for (int i = 0; i < variables.size(); i++)
		{
			String str = (String)variables.elementAt(i);
			if (str.equals(variable))
				return (byte[])values.elementAt(i);
		}
		return null;
	}
	
	public static String getAsString(String variable)
	{
		byte[] data = getAsData(variable);
		if (data != null)
			return new String(data);
		else
			return null;
	}
	
	public static int getAsInteger(String variable)
	{
		byte[] data = getAsData(variable);
		int integer;
		
		if (data != null)
		{
			int a,b,c,d;
			// Each byte is mapped to 0..255 first; at least five bytes are expected, as
			// put(String,int) writes.
			if (data[0] < 0)
				a = data[0] + 256;
			else
				a = data[0];
				
			if (data[1] < 0)
				b = data[1] + 256;
			else
				b = data[1];
				
			if (data[2] < 0)
				c = data[2] + 256;
			else
				c = data[2];

			if (data[3] < 0)
				d = data[3] + 256;
			else
				d = data[3];

			int crc;
			if (data[4] < 0)
				crc = data[4] + 256;
			else
				crc = data[4];

			//doing some checksum checking crap
			int calc = 15 - (a & 0x0F)+
						64 - (b & 0x0F)+
						32 - (c & 0x0F)+
						15 - (d & 0x0F);
			// Example: 0x01020304 gives calc = 14+62+29+11 = 116, which must equal the fifth byte;
			// a mismatch returns 0.
			if (calc != crc)
			{
				System.out.println("CRC-fail in variable '"+variable+"'");
				integer = 0;
			}
			else
			{
				//big-endian, built from the unsigned bytes
				integer=(a<<24);integer+=(b<<16);integer+=(c<<8);integer+=(d<<0);
			}
			return integer;
		}
		else
			integer = 0;
		
		return integer;
	}
	
	public static void put(String variable, String value)
	{
		put(variable, value.getBytes());
	}

	public static void saveSingle(String variable)
	{
		try 
		{
			RecordStore rec = RecordStore.openRecordStore(id, true);
			int numrecords = rec.getNumRecords();
				  
			for (int i = 0; i < numrecords/2; i++)
			{
				// Only indexes already stored are checked, so a variable added since the last save
				// is not written here.
				if (((String)variables.elementAt(i)).equalsIgnoreCase(variable))
				{
			    	byte[] name = ((String)variables.elementAt(i)).getBytes();
			    	byte[] val = (byte[])values.elementAt(i);
				  
			    	rec.setRecord((i*2)+0+1, name, 0, name.length);
			    	rec.setRecord((i*2)+1+1, val, 0, val.length);
				}
			}
				  
			rec.closeRecordStore();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}
 	}

	public static void put(String variable, int value)
	{
		int a,b,c,d;
		a = ((value>>24)&0xFF);
		b = ((value>>16)&0xFF);
		c = ((value>>8)&0xFF);
		d = ((value>>0)&0xFF);
		// Each term uses a low nibble 0..15, so the sum is 66..126 and fits in one non-negative
		// byte.
		int crc = (	(15 - (a & 0x0F)+
					(64 - (b & 0x0F))+
					(32 - (c & 0x0F))+
					(15 - (d & 0x0F))) & 0xFF);
		byte[] data = {(byte)a,(byte)b,(byte)c,(byte)d,(byte)crc};
		put(variable,data);
	}
	
	public static void put(String variable, byte[] data)
	{
		// Replaces the value of an existing name, or appends the name and the value together,
		// keeping both Vectors aligned.
		variable = variable.toLowerCase();
		for (int i = 0; i < variables.size(); i++)
		{
			String str = (String)variables.elementAt(i);
			if (str.equals(variable))
			{
				values.setElementAt(data,i);
				return;
			}
		}
		variables.addElement(variable);
		values.addElement(data);
	}
}
