/*
 * One operated route: start and reach codes and names, organisation code and route names.
 */
package cn.ixmelia.phone.citycar.bean;

public class OperatRoute {
    public String startcode;
    public String startname;
    public String reachcode;
    public String reachname;
    public String orgcode;

    public String startRouteName;
    public String endRouteName;
    /**
     * The label NearLinesAdapter shows for each row.
     */
    public String routename;
}
