package jes.eagles.model;

/**
 * Eagles模块常量类
 * 
 */
public class Constant {
    
    /** vm文件路径 */
    public static final String VM_PATH = "jes/eagles/vm/";
    
    /** vm文件部分路径 */
    public static final String VM_INTER = "jes/eagles/vm/";
    
}
