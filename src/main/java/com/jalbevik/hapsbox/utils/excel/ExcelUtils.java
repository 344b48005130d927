/*
 * Reads one sheet of an Excel workbook bundled in the app's assets into a list of rows, each row a
 * list of cell texts. The asset is opened through the context's AssetManager and parsed with jxl,
 * then every cell within the sheet's row and column counts is read row by row. Any failure is
 * logged, and the rows read before it are returned.
 */
package com.jalbevik.hapsbox.utils.excel;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ExcelUtils {
    /**
     *
     * @param context Context上下文处理，主要是获取asset处理的
     * @param xlsname 是安装在项目的asset下的excel文档名字
     * @param sheetnum  excel文档的标页参数
     * @return 返回excel文档中每行列的集合
     */
    public static List<List<String>> getXlsData(Context context, String xlsname, int sheetnum){
        List<List<String>> list = new ArrayList<>();//存放读取的数据
        AssetManager am=context.getAssets();
        //jxl.Workbook  Excel的jxl类
        Workbook wk=null;
        try {
            //通过asset来获得Excel的输入流
            InputStream is=am.open(xlsname);
            //获得Excel文件
            wk=wk.getWorkbook(is);
            //获得Excel的sheet标页
            Sheet st=wk.getSheet(sheetnum);

            int sumSheet = wk.getNumberOfSheets();//获得一共有多少个sheet
            int numbRow = st.getRows();//获得一共有多少行
            int numbCol=st.getColumns();//获得一共有多少列

            Log.d("tag","the num of sheets is "+sumSheet);
            Log.d("tag","the name of sheet is  "+st.getName());
            Log.d("tag","total rows is 行="+numbRow);
            Log.d("tag","total cols is 列="+numbCol);

            // The outer loop walks rows and the inner one walks columns, so a sheet of 3 rows and
            // 2 columns yields 3 lists of 2 strings; getCell takes the column first, then the row.
            for(int i=0;i<numbRow;i++){
                //用来存放一行的数据
                List<String> row_list=new ArrayList<>();
                for(int j=0;j<numbCol;j++){
                    //获得Excel单元格
                    Cell c=st.getCell(j, i);
                    //获得单元格中的内容
                    String con=c.getContents();
                    //把读取的单元格数据放入行中
                    row_list.add(con);
                }
                //将每行数据放进总的数据集合
                list.add(row_list);
            }
            wk.close();
        } catch (Exception e) {
            Log.e("tag", "read error="+e,e);
        }
        return list;
    }
}
