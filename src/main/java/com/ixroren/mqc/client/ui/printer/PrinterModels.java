/*
 * Builds combo-box models of PrinterItem from the Java print service lookup, fills them, and
 * selects entries by printer name.
 */
package com.ixroren.mqc.client.ui.printer;

import com.ixroren.mqc.util.MQCStringUtil;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.DefaultComboBoxModel;

public final class PrinterModels
{

  public static DefaultComboBoxModel<PrinterItem> createPrinterModel()
  {
    return new DefaultComboBoxModel<PrinterItem>();
  }

  /**
   * Compares names with MQCStringUtil.compareStringsNoCase and selects the first match. When
   * nothing matches, the current selection is left unchanged.
   */
  public static void selectPrintService( DefaultComboBoxModel<PrinterItem> model, PrintService service )
  {
    for ( int i=0; i<model.getSize(); i++ )
    {
      PrinterItem item = model.getElementAt(i);
      if ( MQCStringUtil.compareStringsNoCase( item.getService().getName(), service.getName() ) )
      {
        model.setSelectedItem( item );
        return;
      }
    }
  }

  public static void populatePrinters( DefaultComboBoxModel<PrinterItem> model )
  {
    // Clearing first means repeated calls do not leave duplicate printers in the model.
    model.removeAllElements();

    PrintService services[] = PrintServiceLookup.lookupPrintServices(null, null);
    PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();

    if ( services != null )
    {
      for ( PrintService service: services )
      {
        PrinterItem item = new PrinterItem();
        item.setService( service );
        // The default is found by reference equality with the lookup result, so a null default
        // marks no printer.
        item.setDefaultPrinter( service == defaultService );

        if ( item.isDefaultPrinter() )
        {
          // DefaultComboBoxModel accepts a selection not yet in the list. If there is no default,
          // the first addElement selects the first printer.
          model.setSelectedItem( item );
        }

        model.addElement( item );
      }
    }
  }

}
