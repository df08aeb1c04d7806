/*
 * Keeps a ten-entry high-score table in two parallel static arrays, names and decimal score
 * strings ordered highest first, and saves it in a MIDP record store. The constructor loads saved
 * entries over the defaults. gotHighscore tells whether a score qualifies, and add inserts it and
 * re-sorts both arrays together. storeData rewrites the store with one 13-byte record per entry.
 * Because the arrays are static, every instance shares the same table.
 */
package FentaVo.Siege;

public class HighscoreHandler {
    public static int[][] names = {Setup.createByteString("Nova",true), Setup.createByteString("Orion",true), Setup.createByteString("Pixel",true),
    Setup.createByteString("Rook",true), Setup.createByteString("Sable",true), Setup.createByteString("Talon",true),
    Setup.createByteString("Vex",true), Setup.createByteString("Wren",true), Setup.createByteString("Zed",true), 
    Setup.createByteString("Echo",true)};
    /**
     * Index i here pairs with names[i]; the methods keep both arrays aligned and in descending
     * score order.
     */
    public static String[] values = {"100", "90", "80", "70", "60", "50", "40", "30", "20", "10"};
    private String recordName = "BDHab";
    
    public HighscoreHandler(){
        getData();
    }
    
    private boolean getData(){
        RecordStore rec;
        int numRecords;
        
        try{
            // Passing false means no store is created, so if nothing was saved yet the defaults
            // stay in place.
            rec = RecordStore.openRecordStore(recordName, false);  
            numRecords = rec.getNumRecords();
        }catch(Exception e){
            return false;
        }
        
        // Each record holds eight name bytes followed by five decimal score digits, the layout
        // storeData writes.
        byte[] data = new byte[13];
        
        // compare data format
        if(numRecords == values.length){
            // felterne er den samme størrelse
            // kopier data
            for(int i=0;i<numRecords;i++){
                try{
                    // Record IDs start at 1, so record i+1 fills slot i; digits 0,0,0,9,0 join to
                    // "00090", which parses to 90 and is stored back as "90".
                    rec.getRecord(i+1, data, 0);
                    names[i] = new int[8];
                    for(int j=0;j<8;j++)
                        names[i][j] = data[j];
                    
                    // score digits are joined as text and parsed back
                    values[i] = Integer.parseInt("" + (int)data[8] + (int)data[9] + 
                            (int)data[10] + (int)data[11] + (int)data[12])+"";
                    
                }catch(Exception e){
                    // A failed read closes the store and may leave the table partly overwritten.
                    rec.closeRecordStore();
                    return false;
                }
            }
        }
        try{
            rec.closeRecordStore();
            return true;	
        }catch(Exception e){
            
        }
        return false;
    }
    
    public boolean storeData(){
        try{
            RecordStore.deleteRecordStore(recordName);
        }catch(Exception e){
        }
        
        
        RecordStore rec;
        try{
            rec = RecordStore.openRecordStore(recordName, true);
        }catch(Exception e){
            return false;
        }
        
        // Bytes 0-7 of each entry hold the name and bytes 8-12 the score digits, most significant
        // first.
        byte[][] data = new byte[values.length][13];
        
        for(int i=0;i<values.length;i++){
            int v = Integer.parseInt(values[i]);
            for(int j=0;j<8;j++){
                if(j>=names[i].length){
                    // Names shorter than eight values are padded with -1.
                    data[i][j] = -1; 
                }else{
                    int width = names[i][j] & 0xFFFFFF;
                    width = width >> 16;
                    
                    // Subtracting bits 16-23 and casting to byte leaves only the low eight bits of
                    // each name value.
                    data[i][j] = (byte)(names[i][j]-(width << 16));
                }
            }
            // Splits the score into five digits, for example 90 becomes 0,0,0,9,0.
            data[i][8] = (byte)(v/10000);
            v = v % 10000;
            data[i][9] = (byte)(v/1000);
            v = v % 1000;
            data[i][10] = (byte)(v/100);
            v = v % 100;
            data[i][11] = (byte)(v/10);
            v = v % 10;
            data[i][12] = (byte)(v);
        }
        
        try{
            int numRecords = rec.getNumRecords();
            
            // After the delete the new store is empty, so records are added; setRecord runs only
            // if the delete failed and the old records remain.
            if(numRecords != 0)
		for(int i=0;i<data.length;i++){
                    rec.setRecord(i+1, data[i], 0, data[i].length);
                }
            else
                for(int i=0;i<data.length;i++){
                    rec.addRecord(data[i], 0, data[i].length);
                }
            
            
            
            rec.closeRecordStore();
            return true;
            
        }catch(Exception e){
            rec.closeRecordStore();
            return false;
        }
    }
    
    public boolean gotHighscore(int score){
        // Compares against the last, lowest entry, so an equal score also qualifies.
        return score >= Integer.parseInt(values[values.length-1]);
    }
    
    public void add(int[] name, int score){
        // The new entry replaces the lowest one, and the exchange sort below then moves it up.
        values[values.length-1] = score+"";
        int[] temparray = new int[name.length];
        // Copy elements from one array to another
        System.arraycopy(name, 0, temparray, 0, name.length);
        names[values.length-1] = temparray;
        
        // Each pass swaps any later, larger score into slot i and moves its name with it; adding
        // 75 to the defaults replaces "10" and ends at index 3.
        for(int i=0;i<values.length;i++)
            for(int j=i+1;j<values.length;j++)
                if(Integer.parseInt(values[i]) < Integer.parseInt(values[j])){
                    String temp = values[i];
                    values[i] = values[j];
                    values[j] = temp;
                    
                    int[] tempName = names[i];
                    names[i] = names[j];
                    names[j] = tempName;
                }
    }
}
