/*
 * Gives Gson the generic type for parsing a JSON list of SOPModel.
 */
package tw.com.lorredor.ipolice.page.sop;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tw.com.lorredor.ipolice.core.model.SOPModel;

class SopModelListToken extends TypeToken<List<SOPModel>> {
}
