package cn.ixmelia.phone.bean;

/**
 * 产品配进信息
 */
public class BusinessConfig {
    /**
     * Same paramcode/paramvalue/description shape as ParameterConfig; all fields start null.
     */
    public String  paramcode;//""      首页推荐路由编号
    public String  paramvalue;//""     对应路由描述
    public String  description;//""    路由详细描述
}
