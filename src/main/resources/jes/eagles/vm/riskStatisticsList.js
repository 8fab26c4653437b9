(function(){
var ssId='$ssId',w,st=Ext.create('Ext.data.Store',{pageSize:20,autoLoad:true,
	fields:['SS_ID','MODEL_ID','MODEL_DESC','DATA_DATE','BANK_ID','BANK_NAME','SIGNAL_ID','OBJECT_ID','OBJECT_NAME','TYPE_NAME','LV_NAME','STEP_ID','FLOW_ID','STATUS'],
	proxy:{type:'ajax',url:'getRiskStatistics.ajax',extraParams:{f:'*.rm0201',ssId:ssId},reader:{type:'json',root:'datas',totalProperty:'total'}}});
function query(){
	var p=st.getProxy().extraParams;
	Ext.each(['modelId','dataDate','bankId'],function(k){p[k]=w.down('[name='+k+']').getRawValue();});
	st.loadPage(1);
}
function detail(g,rec){
	var row=rec.getData();
	Ext.Ajax.request({url:'riskDetail.do',params:Ext.apply({f:'*.rm0101',ssId:ssId},row),success:function(r){eval(r.responseText)(row);}});
}
w=Ext.create('Ext.window.Window',{title:'风险信号列表（双击查看明细）',width:1000,height:500,layout:'fit',maximizable:true,items:{xtype:'grid',store:st,
	tbar:[{xtype:'textfield',name:'modelId',fieldLabel:'模型编号',labelWidth:60},
		{xtype:'datefield',name:'dataDate',fieldLabel:'数据日期',labelWidth:60,format:'Y-m-d'},
		{xtype:'textfield',name:'bankId',fieldLabel:'机构编号',labelWidth:60},{text:'查询',handler:query}],
	columns:[{text:'数据日期',dataIndex:'DATA_DATE'},{text:'机构',dataIndex:'BANK_NAME',width:130},{text:'模型编号',dataIndex:'MODEL_ID'},
		{text:'模型',dataIndex:'MODEL_DESC',flex:1},{text:'风险类型',dataIndex:'TYPE_NAME'},{text:'风险级别',dataIndex:'LV_NAME'},
		{text:'信号',dataIndex:'SIGNAL_ID'},{text:'风险对象',dataIndex:'OBJECT_NAME'},{text:'状态',dataIndex:'STATUS'}],
	bbar:{xtype:'pagingtoolbar',store:st,displayInfo:true},listeners:{itemdblclick:detail}}});
w.show();
})();
