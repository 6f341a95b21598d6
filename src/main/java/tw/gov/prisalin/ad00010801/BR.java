/*
 * Gives each bindable property name a fixed integer id from 0 to 8. InnerBrLookup in
 * DataBinderMapperImpl maps these same numbers back to their names.
 */
package tw.gov.prisalin.ad00010801;

public class BR {
  public static final int _all = 0;

  public static final int chiefRecord = 1;

  public static final int homePage = 2;

  public static final int navigation = 3;

  public static final int patrolBoxSignature = 4;

  public static final int patrolInput = 5;

  public static final int patrolbox = 6;

  public static final int record = 7;

  public static final int beltarel = 8;
}
