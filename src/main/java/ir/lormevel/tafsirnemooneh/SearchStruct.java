/*
 * One search hit: shown text, query, sureh name, verse and ids.
 */
package ir.lormevel.tafsirnemooneh;

public class SearchStruct {

    public String Value;
    public String NameSureh;
    public String SearchWord;

    public int NumberAyeh;
    public int MetaData;
    public int ParentID;

}
