package tw.com.lorredor.ipolice.api;

/**
 * The older screens' name for core.AllCapTransformationMethod.
 */
public class AllCapTransformationMethod extends tw.com.lorredor.ipolice.core.AllCapTransformationMethod {

    public AllCapTransformationMethod(boolean needUpper) {
        super(needUpper);
    }
}
