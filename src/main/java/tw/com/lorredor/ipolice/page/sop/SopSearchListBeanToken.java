/*
 * Gives Gson the generic type for parsing search-row JSON into SOP list items.
 */
package tw.com.lorredor.ipolice.page.sop;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.com.lorredor.ipolice.core.model.SOPModel;

class SopSearchListBeanToken extends TypeToken<List<SOPModel.ListBeanX.ListBean>> {
}
