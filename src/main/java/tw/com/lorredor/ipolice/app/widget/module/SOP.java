package tw.com.lorredor.ipolice.app.widget.module;

import tw.com.lorredor.ipolice.core.model.SOPModel;

/**
 * The older screens' name for core.model.SOPModel (one SOP category with its items).
 */
public class SOP extends SOPModel {
}
