/*
 * Holds a type code from the constants below and extra text about a failure to load a user data
 * source driver. It builds the localized message from them only when getMessage is called.
 */
package jet.datasource;

import jet.JResource;

/**
 * <p>Description: 加载扩展数据源驱动程序异常类 </p>
 */
public class LoadUserDataSourceException extends Exception {

	//驱动程序文件格式错误
	public static final int DRIVER_FORMAT_ERROR = 0;
	//找不到驱动程序
	public static final int CLASS_NOT_FOUND = 1;
	//创建驱动程序实例时错误
	public static final int INSTANTIATION = 2;
	//创建驱动程序实例时错误
	public static final int ILLEGALACCESS = 3;
	//类类型转换错误－new
	public static final int CLASSCASTNEW = 4;
	//类类型转换错误－old
	public static final int CLASSCASTOLD = 5;
	//类类型转换错误
	public static final int CLASSCASTERROR = 6;
	//驱动程序参数错误
	public static final int PARAMETERNOTFOUND = 7;

	//异常类型
	protected int iType;
	//异常附加信息
	protected String strMsg;

	/**
	 * 生成异常信息类
	 * @param iType int
	 * @param strMsg String
	 */
	public LoadUserDataSourceException(int iType, String strMsg) {
		// The text is kept in strMsg and never passed to Exception's constructor, so only this
		// class's getMessage turns it into readable output.
		this.iType = iType;
		this.strMsg = strMsg;
	}

	/**
	 * 根据异常类型和附加信息得到异常信息描述
	 * @return String
	 */
	public String getMessage() {
		String msg = "";

		// Each type code maps to a resource key that also receives strMsg. The three class-cast
		// codes share one key, and any unlisted code yields an empty message.
		switch (iType) {
			case CLASS_NOT_FOUND:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_2",strMsg);
				break;
			case DRIVER_FORMAT_ERROR:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_1",strMsg);
				break;
			case INSTANTIATION:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_3",strMsg);
				break;
			case ILLEGALACCESS:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_4",strMsg);
				break;
			case CLASSCASTNEW:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);
				break;
			case CLASSCASTOLD:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);
				break;
			case CLASSCASTERROR:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_5",strMsg);
				break;
			case PARAMETERNOTFOUND:
				msg = JResource.getMessage("CAT_DSDRV_EXCP_6",strMsg);
				break;
		}
		return msg;
	}
}
