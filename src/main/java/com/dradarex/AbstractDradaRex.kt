/*
 * Keeps a model, view and controller wired together: a new model is pushed into the current view,
 * a new view detaches the old one and receives the model and the license model, and a new
 * controller detaches the old one and binds to the current view. Subclasses supply the factories,
 * and load builds a model from a data frame.
 */
package com.dradarex

import com.macrofocus.license.LicenseModel
import org.molap.dataframe.DataFrame

/**
 * This class allows the access to the plot model, view and controller.
 *
 */

abstract class AbstractDradaRex<R, C> : DradaRex<R, C>
{

    override var model: DradaRexModel<R, C>? = null
        set(value)
        {
            // Identity check means reassigning the same instance does nothing, so the view is not
            // re-notified.
            if (field !== value)
            {
                field = value

                view?.let {
                    it.model = value
                }
            }
        }

    override var view: DradaRexView<R, C>? = null
        set(value)
        {
            if (field !== value)
            {
                // Clears the outgoing view's model so a discarded view no longer holds this model.
                field?.model = null

                field = value

                value?.let {
                    it.model = model
                    // The license model is read only at attach time, so a later setLicenseKey call
                    // does not reach an already attached view.
                    it.setLicenseModel(licenseModel)
                }
            }
        }

    override var controller: DradaRexController<R, C>? = null
        set(value)
        {
            if (field !== value)
            {
                field?.setView(null)

                field = value

                value?.let {
                    // The controller is bound to whatever view is set now; replacing the view
                    // later does not rebind it.
                    it.setView(view)
                }
            }
        }

    protected abstract fun createModel(dataFrame: DataFrame<R, C, *>?): DradaRexModel<R, C>

    protected abstract fun createView(): DradaRexView<R, C>?

    protected abstract fun createController(view: DradaRexView<*, *>?): DradaRexController<*, *>?

    protected fun load(dataFrame: DataFrame<R, C, *>?)
    {
        // Assigns through the model setter so the current view receives the new model.
        model = createModel(dataFrame)
    }

    companion object
    {
        // Companion state, so one license model is shared by every instance.
        protected var licenseModel: LicenseModel? = null

        fun setLicenseKey(username: String?, key: String?)
        {
            licenseModel = LicenseModel(username, key)
        }
    }
}
