/*
 * Passport country entry with a code and name; getShowName returns name unchanged.
 */
package cn.ixmelia.phone.user.bean;

public class Passportcountry
{
  public String code; //ID
  public String name; //名字
  
  public String getShowName()
  {
    return this.name;
  }
}
