package com.dh.framework.constant;

/**
 * 
 * 常数静态类
 * 
 */
public abstract class DHConst {
	/** 模式 海外 */
	public static final int MODE_OVERSEA = 0;
	/** 模式 国内 */
	public static final int MODE_DOMESTIC = 1;
	
	/** 操作异步回调 成功 */
	public static final int RET_OK = 0;
	/** 操作异步回调 失败 */
	public static final int RET_FAIL = 1;
	
	/**req 操作 初始化 */
	public static final int REQ_INIT = 0;
	/**req 操作 退出 */
	public static final int REQ_EXIT = 3;
	
	
	/** 操作回调 成功 */
	public static final String MSG_OK = "operation ok";
	/** 操作回调 失败 */
	public static final String MSG_FAIL = "operation fail";
	/** 操作回调 参数不正确 */
	public static final String MSG_FAIL_INIT_PARAMS = "init params fail";
	/** 操作回调 context未传 */
	public static final String MSG_FAIL_CONTEXT_NULL = "no context referenced";
	/** 操作回调 无网络*/
	public static final String MSG_NET_FAIL = "device has no active network";
	
	
	
	
	/** 操作回调 log Tag */
	public static final String LOG_TAG = "DHUnion";
	
	/**语言*/
	public static enum Language{
		
		/**
		 * getName(int) matches by ordinal, so the order of constants is the contract: DEFAULT is
		 * 0, EN_US 1 and so on up to TH_TH 12. Inserting or reordering shifts every index.
		 */
		DEFAULT("default"),
		EN_US("en-us"),
		ZH_CH("zh-cn"),
		ZH_TW("zh-tw"),
		KO_KR("ko-kr"),
		IN_ID("in-id"),
		DE_DE("de-de"),
		ES_ES("es-es"),
		FR_FR("fr-fr"),
		JA_JP("ja-jp"),
		PT_PT("pt-pt"),
		RU_RU("ru-ru"),
		TH_TH("th-th");
		
		private String displayName = "";
		
		/**
		 * 默认设置语言
		 * @param display 显示语言
		 */
		private Language(String display){
			this.displayName = display;
		}
		/**
		 * 获取语言
		 * @param index 语言隐式索引
		 * @return 语言
		 */
		public static String getName(int index) {  
	        for (Language key : Language.values()) {  
	            if (key.ordinal() == index ) {  
	                return key.displayName;  
	            }  
	        }  
	        // An index outside 0 to 12 gives an empty string, not null.
	        return "";  
	    }
		/**
		 * 修改显示语言
		 * @param msgname 显示语言
		 */
	    public void setName(String msgname) {         
	          // Enum constants are shared, so this changes the name everywhere in the process,
	          // including what getName(int) returns.
	          this.displayName = msgname;    
	    }
	    /**
		 * 获取显示语言
		 * @return 语言
		 */
	    public String getName() {         
	    	return this.displayName;
	    }
	}
}
