package FentaVo.Siege;

/**
 * Resource ids of the application.
 */
public final class R {
    
    public static final class attr {
        
    }
    
    public static final class drawable {
        public static final int icon=0x7f020000;
        
    }
    
    public static final class raw {
        public static final int alert=0x7f030000;
        public static final int bam=0x7f030001;
        public static final int bamsmall=0x7f030002;
        public static final int breach=0x7f030003;
        public static final int pt=0x7f030004;
        public static final int title=0x7f030005;
        
    }
    
    public static final class string {
        public static final int app_name=0x7f040000;
        
    }
}
