/*
 * Popular city reply; letters groups DepartCity lists under string keys.
 */
package cn.ixmelia.phone.bean;

import java.util.List;
import java.util.Map;

/**
 * 热门城市返回（成功）
 */
public class TopcityResult{
    public String count;
    public List<Topcity> topcities ;
    public Map<String, List<DepartCity>> letters;
}
