/*
 * Wraps a status and the list of Suggestion entries.
 */
package cn.ixmelia.phone.bean;

import java.util.List;

/**
 * 当前地址的返回数据
 *
 */
public class SuggestionResult {
    public String status;
    public List<Suggestion> results;
}
