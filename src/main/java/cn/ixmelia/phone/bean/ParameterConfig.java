package cn.ixmelia.phone.bean;

/**
 * 参数信息
 */
public class ParameterConfig {
    /**
     * Key/value style parameter record; all fields start null.
     */
    public String  paramcode;//    参数编号
    public String  paramvalue;//   参数名
    public String  description;//  值
}
